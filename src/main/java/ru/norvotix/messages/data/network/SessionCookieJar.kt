package ru.norvotix.messages.data.network

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * In-memory only and keyed by host name alone, so nothing outlives the process.
 */
class SessionCookieJar : CookieJar {
    private val cookies = mutableMapOf<String, List<Cookie>>()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Replaces the host's whole list, so cookies missing from a later response are dropped.
        this.cookies[url.host] = cookies
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return cookies[url.host].orEmpty()
    }

    fun getCookieValue(url: HttpUrl, name: String): String? {
        // Returns null when the host has no cookies or none has that name.
        return cookies[url.host]?.firstOrNull { it.name == name }?.value
    }

    fun clear() {
        cookies.clear()
    }
}
