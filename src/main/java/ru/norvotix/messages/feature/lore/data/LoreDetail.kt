package ru.norvotix.messages.feature.lore.data

/** Статья истории (детальный вид). */
data class LoreDetail(
    val id: Long,
    val title: String,
    val description: String?,
    val content: String?,
    val imageUrl: String?,
    val publishedAt: String?,
)
