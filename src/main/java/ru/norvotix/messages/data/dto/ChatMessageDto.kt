package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * One message of a thread, as the thread endpoints and realtime publications carry it. Gson leaves
 * a missing key null even where the type is non-null.
 */
data class ChatMessageDto(
    val id: Long,
    val author: String?,
    @SerializedName("author_name") val authorName: String,
    val text: String,
    val time: String,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("updated_at") val updatedAt: String?,
    @SerializedName("read_at") val readAt: String?,
    @SerializedName("sender_id") val senderId: Long?,
    @SerializedName("sender_role") val senderRole: String?
)
