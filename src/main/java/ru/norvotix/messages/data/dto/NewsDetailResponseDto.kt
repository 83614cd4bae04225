/*
 * Wraps one news item returned under the data key.
 */
package ru.norvotix.messages.data.dto

data class NewsDetailResponseDto(
    val data: NewsItemDto
)
