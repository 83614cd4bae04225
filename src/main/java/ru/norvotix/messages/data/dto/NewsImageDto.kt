/*
 * Describes one news image by id and url; name and size are optional.
 */
package ru.norvotix.messages.data.dto

data class NewsImageDto(
    val id: Long,
    val url: String,
    val name: String?,
    val size: Long?
)
