package ru.norvotix.messages.core.network

/**
 * The outcome of a repository call: the data, or an error code with a text to show. The code is the
 * HTTP status for server errors and negative for local ones (-1 thrown, -3 empty body).
 */
sealed class AppResult<out T> {
    data class Success<out T>(val data: T) : AppResult<T>()
    data class Error(val code: Int, val message: String) : AppResult<Nothing>()
}
