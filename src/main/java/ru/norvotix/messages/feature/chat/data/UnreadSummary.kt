/*
 * Holds the number of threads that have unread messages.
 */
package ru.norvotix.messages.feature.chat.data

data class UnreadSummary(
    val unreadThreadsCount: Int,
)
