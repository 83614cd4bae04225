package ru.norvotix.messages.feature.about.data

/** Материал организационной информации (список). */
data class AboutItem(
    val id: Long,
    val title: String,
    val publishedAt: String?,
)
