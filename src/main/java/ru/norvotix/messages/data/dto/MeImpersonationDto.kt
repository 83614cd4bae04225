/*
 * Impersonation state, where active defaults to false and impersonator defaults to null.
 */
package ru.norvotix.messages.data.dto

data class MeImpersonationDto(
    val active: Boolean = false,
    val impersonator: MeImpersonatorDto? = null
)
