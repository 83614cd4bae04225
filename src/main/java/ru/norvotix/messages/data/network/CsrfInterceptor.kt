package ru.norvotix.messages.data.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Перехватчик CSRF-токена (SPA, Sanctum web-session).
 *
 * Работает в паре с [SessionCookieJar]:
 *  1. При GET /sanctum/csrf-cookie запоминает значение куки `XSRF-TOKEN`.
 *  2. Для всех мутирующих запросов (POST/PATCH/PUT/DELETE) кладёт значение
 *     куки `XSRF-TOKEN` в заголовок `X-XSRF-TOKEN`.
 */
class CsrfInterceptor(
    private val cookieJar: SessionCookieJar,
    private val baseUrl: String,
) : Interceptor {

    /** Кэш последнего известного токена — обновляется при получении /sanctum/csrf-cookie. */
    @Volatile private var lastCsrfToken: String? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url

        // 1) Пропускаем запрос; если это /sanctum/csrf-cookie — обновляем кэш
        //    тем, что OkHttp положил в куку.
        if (url.encodedPath == "/sanctum/csrf-cookie") {
            val response = chain.proceed(request)
            // Read after proceed, since this response is what sets the cookie. A missing cookie
            // clears the cache to null.
            lastCsrfToken = cookieJar.getCookieValue(url, XSRF_COOKIE)
            return response
        }

        // 2) Для мутирующих запросов подкладываем X-XSRF-TOKEN, если кука есть.
        val method = request.method
        if (method in MUTATING_METHODS) {
            // A cached value wins over the jar; the jar is consulted only when nothing is cached.
            val csrf = lastCsrfToken
                ?: cookieJar.getCookieValue(url, XSRF_COOKIE)
            // With no cookie at all, the request goes out unchanged.
            if (csrf != null) {
                val authed = request.newBuilder()
                    .header(XSRF_HEADER, csrf)
                    .build()
                return chain.proceed(authed)
            }
        }

        return chain.proceed(request)
    }

    /** Сбросить кэш CSRF-токена. */
    fun clearCsrfToken() {
        // With the cache empty, the next mutating request takes the value from the jar.
        lastCsrfToken = null
    }

    companion object {
        private const val XSRF_COOKIE = "XSRF-TOKEN"
        private const val XSRF_HEADER = "X-XSRF-TOKEN"
        /**
         * GET, HEAD and OPTIONS never get the header.
         */
        private val MUTATING_METHODS = setOf("POST", "PATCH", "PUT", "DELETE")
    }
}
