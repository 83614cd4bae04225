package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Paging of a thread's history: before_id is the cursor for the older page, null when none.
 */
data class MessageHistoryMetaDto(
    @SerializedName("has_more") val hasMore: Boolean,
    @SerializedName("before_id") val beforeId: Long?
)
