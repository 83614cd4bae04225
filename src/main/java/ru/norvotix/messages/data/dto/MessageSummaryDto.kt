package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Counts threads with unread messages, not messages.
 */
data class MessageSummaryDto(
    @SerializedName("unread_threads_count") val unreadThreadsCount: Int
)
