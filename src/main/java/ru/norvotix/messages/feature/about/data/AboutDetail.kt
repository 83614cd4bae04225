package ru.norvotix.messages.feature.about.data

/** Материал организационной информации (детальный вид). */
data class AboutDetail(
    val id: Long,
    val title: String,
    val description: String?,
    val content: String?,
    val imageUrl: String?,
    val publishedAt: String?,
)
