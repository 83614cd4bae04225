package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * One lore or about page; every field but id and title may be absent and then arrives as null.
 */
data class ContentDetailDto(
    val id: Long,
    val title: String,
    val description: String?,
    val content: String?,
    val image: NewsImageDto?,
    @SerializedName("published_at") val publishedAt: String?
)
