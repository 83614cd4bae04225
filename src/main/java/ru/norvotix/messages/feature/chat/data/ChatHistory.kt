/*
 * Merges a newly received thread into the held copy, giving messages deduplicated by id and sorted
 * ascending, with the incoming edit and deletion applied. Incoming pages are prepended as older
 * history, spliced after older history, or taken alone.
 */
package ru.norvotix.messages.feature.chat.data

object ChatHistory {
    fun merge(previous: ChatThread?, incoming: ChatThread, prepend: Boolean = false): ChatThread {
        // A previous thread with a different id is ignored, so nothing carries over between
        // threads.
        val previousSafe = previous?.takeIf { it.id == incoming.id }
        val incomingMessages = incoming.messages ?: return incoming.copy(
            messages = previousSafe?.messages?.mapNotNull { m ->
                when (m.id) {
                    incoming.deletedMessageId -> null
                    incoming.changedMessage?.id -> incoming.changedMessage
                    else -> m
                }
            },
            messagesMeta = previousSafe?.messagesMeta
        )
        val previousMessages = previousSafe?.messages.orEmpty()
        // The first incoming message is taken as the oldest; an empty page uses Long.MAX_VALUE, so
        // every held message compares as older.
        val oldestIncomingId = incomingMessages.firstOrNull()?.id ?: Long.MAX_VALUE
        val incomingIds = incomingMessages.map(ChatMessage::id).toSet()
        // The incoming page overlaps the known history and older messages are already loaded,
        // so those older messages are kept in front of the refreshed page.
        val replacesLatestPage = previousMessages.any { it.id in incomingIds } &&
            previousMessages.any { it.id < oldestIncomingId }
        val source = when {
            prepend -> incomingMessages + previousMessages
            replacesLatestPage -> previousMessages.filter { it.id < oldestIncomingId } + incomingMessages
            else -> incomingMessages
        }
        // associateBy keeps the last item per id, so on prepend a duplicate keeps the held copy.
        val merged = source.associateBy { it.id }.toMutableMap()
        incoming.changedMessage?.let { changed ->
            if (merged.containsKey(changed.id)) merged[changed.id] = changed
        }
        incoming.deletedMessageId?.let { merged.remove(it) }
        return incoming.copy(
            messages = merged.values.sortedBy { it.id },
            messagesMeta = if (!prepend && replacesLatestPage) previousSafe?.messagesMeta else incoming.messagesMeta
        )
    }
}
