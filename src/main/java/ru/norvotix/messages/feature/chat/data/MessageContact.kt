/*
 * A contact entry with id, name, email, role, optional character name and display label.
 */
package ru.norvotix.messages.feature.chat.data

data class MessageContact(
    val id: Long,
    val name: String,
    val email: String,
    val role: String,
    val characterName: String?,
    val label: String,
)
