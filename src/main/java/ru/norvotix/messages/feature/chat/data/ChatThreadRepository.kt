/*
 * Suspending contract for loading a chat thread and for changing its read state or its messages,
 * with each result wrapped in AppResult.
 */
package ru.norvotix.messages.feature.chat.data

import ru.norvotix.messages.core.network.AppResult

interface ChatThreadRepository {
    suspend fun getThread(threadId: Long, beforeId: Long? = null): AppResult<ChatThread>

    /**
     * Each mutation returns a ChatThread, so the caller gets the thread state after the change
     * from the same call.
     */
    suspend fun markAsUnread(threadId: Long): AppResult<ChatThread>

    suspend fun markAsRead(threadId: Long): AppResult<ChatThread>

    suspend fun sendMessage(threadId: Long, text: String): AppResult<ChatThread>

    suspend fun updateMessage(threadId: Long, messageId: Long, text: String): AppResult<ChatThread>

    suspend fun deleteMessage(threadId: Long, messageId: Long): AppResult<ChatThread>
}
