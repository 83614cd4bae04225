/*
 * Domain news entry; only id and title are always present.
 */
package ru.norvotix.messages.feature.news.data

data class NewsItem(
    val id: Long,
    val title: String,
    val description: String?,
    val content: String?,
    val imageUrl: String?,
    val publishedAt: String?,
)
