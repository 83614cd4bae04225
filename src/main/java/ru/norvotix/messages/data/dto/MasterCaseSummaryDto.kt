package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps the snake_case unread_count key onto this camelCase property.
 */
data class MasterCaseSummaryDto(
    @SerializedName("unread_count")
    val unreadCount: Int,
)
