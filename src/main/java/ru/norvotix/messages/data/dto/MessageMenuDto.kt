package ru.norvotix.messages.data.dto

/**
 * The texts a thread shows in the list; only title is required.
 */
data class MessageMenuDto(
    val title: String,
    val subtitle: String?,
    val preview: String?,
    val meta: String?
)
