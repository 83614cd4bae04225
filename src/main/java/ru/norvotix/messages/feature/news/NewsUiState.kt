/*
 * Immutable snapshot of the news screen: loading flag, one page of items, the selected post, page
 * bounds and last error.
 */
package ru.norvotix.messages.feature.news

import ru.norvotix.messages.feature.news.data.NewsItem

data class NewsUiState(
    val isLoading: Boolean = false,
    val news: List<NewsItem> = emptyList(),
    val selectedPost: NewsItem? = null,
    val currentPage: Int = 1,
    val lastPage: Int = 1,
    val error: String? = null,
)
