/*
 * Carries a nullable text message parsed from a JSON response.
 */
package ru.norvotix.messages.data.dto

data class GenericMessageDto(
    val message: String?
)
