/*
 * Carries one content item from JSON; Gson binds the snake_case keys through SerializedName.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class ContentItemDto(
    val id: Long,
    val title: String,
    @SerializedName("is_ready") val isReady: Boolean? = null,
    val order: Int? = null,
    @SerializedName("published_at") val publishedAt: String? = null
)
