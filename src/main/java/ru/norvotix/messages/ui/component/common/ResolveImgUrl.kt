package ru.norvotix.messages.ui.component.common

import ru.norvotix.messages.core.network.RuntimeUrl

/**
 * A full http(s) URL is kept as it is; a server path such as "/storage/a.jpg" is put under the
 * base URL of the server in use.
 */
fun resolveImgUrl(url: String): String =
    if (url.startsWith("http://") || url.startsWith("https://")) url
    else "${RuntimeUrl.baseUrl.trimEnd('/')}/${url.trimStart('/')}"
