package ru.norvotix.messages.data.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks for JSON on every request, so the server answers errors as JSON instead of an HTML page.
 */
class JsonAcceptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}
