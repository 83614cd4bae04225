/*
 * Holds one news entry as Gson reads it; only id and title are declared non-nullable.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

data class NewsItemDto(
    val id: Long,
    val title: String,
    val description: String?,
    val content: String?,
    val image: NewsImageDto?,
    @SerializedName("published_at") val publishedAt: String?,
)
