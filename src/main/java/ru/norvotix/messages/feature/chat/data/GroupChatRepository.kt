/*
 * Adds group operations to the thread contract: fetching contacts, creating a named group from
 * user ids and adding user ids to an existing thread.
 */
package ru.norvotix.messages.feature.chat.data

import ru.norvotix.messages.core.network.AppResult

interface GroupChatRepository : ChatThreadRepository {
    suspend fun getContacts(): AppResult<MessageContacts>

    suspend fun createGroup(name: String, userIds: List<Long>): AppResult<ChatThread>

    suspend fun addGroupMembers(threadId: Long, userIds: List<Long>): AppResult<ChatThread>
}
