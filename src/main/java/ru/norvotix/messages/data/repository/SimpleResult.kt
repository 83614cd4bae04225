/*
 * Success with an optional server message, or failure with required error text.
 */
package ru.norvotix.messages.data.repository

sealed class SimpleResult {
    data class Success(val message: String? = null) : SimpleResult()
    data class Error(val message: String) : SimpleResult()
}
