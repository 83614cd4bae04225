/*
 * Converts network DTOs into domain news types; the list and detail overloads both reuse the
 * single-item overload.
 */
package ru.norvotix.messages.feature.news.data

import ru.norvotix.messages.data.dto.NewsDetailResponseDto
import ru.norvotix.messages.data.dto.NewsItemDto
import ru.norvotix.messages.data.dto.NewsListResponseDto

object NewsMapper {

    /**
     * imageUrl is null when the DTO carries no image object.
     */
    fun toDomain(dto: NewsItemDto): NewsItem = NewsItem(
        id           = dto.id,
        title        = dto.title,
        description  = dto.description,
        content      = dto.content,
        imageUrl     = dto.image?.url,
        publishedAt  = dto.publishedAt,
    )

    /**
     * Page bounds are copied unchanged from the response's meta block.
     */
    fun toDomain(response: NewsListResponseDto): PaginatedNews = PaginatedNews(
        items       = response.data.map { toDomain(it) },
        currentPage = response.meta.currentPage,
        lastPage    = response.meta.lastPage,
    )

    fun toDomain(response: NewsDetailResponseDto): NewsItem = toDomain(response.data)
}
