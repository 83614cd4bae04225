/*
 * Sealed outcome of an auth call: the signed-in user, per-field validation messages, or one error
 * message.
 */
package ru.norvotix.messages.data.repository

import ru.norvotix.messages.data.dto.AuthUserDto

sealed class AuthResult {
    data class Success(val user: AuthUserDto) : AuthResult()
    data class ValidationError(val errors: Map<String, List<String>>) : AuthResult()
    data class Error(val message: String) : AuthResult()
}
