/*
 * Holds a hasMore flag and an optional beforeId for loading message history.
 */
package ru.norvotix.messages.feature.chat.data

data class MessageHistoryMeta(
    val hasMore: Boolean,
    val beforeId: Long?,
)
