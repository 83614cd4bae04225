/*
 * Models one realtime event with its name, thread, category, user, emission time and an optional
 * message.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and only messageId has a default for Kotlin constructor calls.
 */
data class RealtimePublicationDto(
    val event: String?,
    @SerializedName("thread_id") val threadId: Long?,
    val category: String?,
    @SerializedName("user_id") val userId: Long?,
    @SerializedName("emitted_at") val emittedAt: String?,
    @SerializedName("message_id") val messageId: Long? = null,
    val message: ChatMessageDto?,
)
