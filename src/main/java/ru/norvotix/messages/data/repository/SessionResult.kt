/*
 * Outcome of a session check: a user confirmed online, a user kept while offline, or none.
 */
package ru.norvotix.messages.data.repository

import ru.norvotix.messages.data.dto.AuthUserDto

sealed class SessionResult {
    data class Authenticated(val user: AuthUserDto) : SessionResult()
    data class Offline(val user: AuthUserDto) : SessionResult()
    data object Unauthenticated : SessionResult()
}
