/*
 * Wraps the list of threads returned under the data key.
 */
package ru.norvotix.messages.data.dto

data class MessageThreadsResponseDto(
    val data: List<MessageThreadDto>
)
