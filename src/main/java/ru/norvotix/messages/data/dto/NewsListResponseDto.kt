/*
 * Wraps one page of news items together with its paging metadata.
 */
package ru.norvotix.messages.data.dto

data class NewsListResponseDto(
    val data: List<NewsItemDto>,
    val meta: NewsMetaDto,
)
