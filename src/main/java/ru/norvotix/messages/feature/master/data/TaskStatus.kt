/*
 * Maps status codes to Russian labels; label does an exact, case-sensitive match and returns
 * unknown codes unchanged.
 */
package ru.norvotix.messages.feature.master.data

enum class TaskStatus(val value: String, val label: String) {
    PENDING("pending", "Идеи"),
    IN_PROGRESS("in_progress", "В работе"),
    COMPLETED("completed", "Завершено"),
    CANCELLED("cancelled", "Отменено"),
    ARCHIVED("archived", "Архив"),
    DELETED("deleted", "Удалено");

    companion object {
        fun label(value: String): String = entries.firstOrNull { it.value == value }?.label ?: value
    }
}
