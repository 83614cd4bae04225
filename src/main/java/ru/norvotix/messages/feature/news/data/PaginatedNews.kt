package ru.norvotix.messages.feature.news.data

/** Одна страница новостей с границами пагинации из meta ответа. */
data class PaginatedNews(
    val items: List<NewsItem>,
    val currentPage: Int,
    val lastPage: Int,
)
