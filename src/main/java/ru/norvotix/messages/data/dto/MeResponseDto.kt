/*
 * Envelope that pairs a nullable user under data with impersonation state, which defaults to null.
 */
package ru.norvotix.messages.data.dto

data class MeResponseDto(
    val data: AuthUserDto?,
    val impersonation: MeImpersonationDto? = null
)
