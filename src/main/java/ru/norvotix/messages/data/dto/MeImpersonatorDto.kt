/*
 * Identifies the impersonating user by id, name and email, all declared non-nullable.
 */
package ru.norvotix.messages.data.dto

data class MeImpersonatorDto(
    val id: Long,
    val name: String,
    val email: String
)
