package ru.norvotix.messages.core.network

/**
 * The base URL of the server in use, set at start and on every server switch; images with a
 * relative path are resolved against it.
 */
object RuntimeUrl {
    @Volatile
    var baseUrl: String = ""
}
