/*
 * Sorts chat threads into three sections by their category string; filterThreadsByMessageSection
 * keeps the threads for which threadBelongsToMessageSection is true, in their original order.
 */
package ru.norvotix.messages.feature.chat.data

enum class MessageSection {
    CLINIC,
    GROUPS,
    PERSONAL,
}

fun threadBelongsToMessageSection(thread: ChatThread, section: MessageSection, master: Boolean = false): Boolean =
    when (section) {
        // Anonymous question threads count as clinic threads only when master is true, and a
        // category matching none of the constants belongs to no section.
        MessageSection.CLINIC ->
            thread.category == MessageThreadCategory.RECEPTION ||
                (master && thread.category == MessageThreadCategory.ANONYMOUS)
        MessageSection.PERSONAL -> thread.category == MessageThreadCategory.DIRECT
        MessageSection.GROUPS -> thread.category == MessageThreadCategory.GROUP
    }

fun filterThreadsByMessageSection(
    threads: List<ChatThread>,
    section: MessageSection,
    master: Boolean = false,
): List<ChatThread> =
    threads.filter { threadBelongsToMessageSection(it, section, master) }
