/*
 * Category strings that ChatThread.category is compared against when threads are assigned to
 * sections.
 */
package ru.norvotix.messages.feature.chat.data

object MessageThreadCategory {
    const val RECEPTION = "reception"
    const val DIRECT = "direct"
    const val GROUP = "group"
    const val ANONYMOUS = "anonymous_questions"
}
