/*
 * Keeps OkHttp cookies in memory, keyed by request host rather than cookie domain, so clear wipes
 * every host. All four methods are synchronized on the instance because OkHttp may call them from
 * several threads.
 */
package ru.norvotix.messages.data.network

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class SessionCookieJar : CookieJar {
    private val cookies = mutableMapOf<String, List<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Merges into the host's list; a new cookie replaces one with the same name, domain and path.
        val kept = this.cookies[url.host].orEmpty().filterNot { old ->
            cookies.any { it.name == old.name && it.domain == old.domain && it.path == old.path }
        }
        // Example: if the host holds a and b and the response sets b again, then kept is a, and
        // the stored list becomes a followed by the new b.
        this.cookies[url.host] = kept + cookies
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Returns every cookie stored for the host, with no path or expiry check.
        return cookies[url.host].orEmpty()
    }

    @Synchronized
    fun getCookieValue(url: HttpUrl, name: String): String? {
        // The first cookie with that name wins, and the result is null if the host or the name is
        // absent.
        return cookies[url.host]?.firstOrNull { it.name == name }?.value
    }

    @Synchronized
    fun clear() {
        cookies.clear()
    }
}
