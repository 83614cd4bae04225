package ru.norvotix.messages.feature.lore.data

/** Доменная модель: статья истории (список). */
data class LoreItem(
    val id: Long,
    val title: String,
    val publishedAt: String?,
)
