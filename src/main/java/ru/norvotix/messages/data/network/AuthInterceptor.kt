package ru.norvotix.messages.data.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Добавляет заголовок Authorization: Bearer <token> ко всем запросам,
 * если tokenProvider вернул непустой токен.
 */
class AuthInterceptor(
    private val tokenProvider: () -> String?
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Read on every request, so a new or cleared token applies at once.
        val token = tokenProvider()
        return if (!token.isNullOrBlank()) {
            // header() replaces any Authorization value already on the request.
            val request = chain.request().newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
            chain.proceed(request)
        } else {
            chain.proceed(chain.request())
        }
    }
}
