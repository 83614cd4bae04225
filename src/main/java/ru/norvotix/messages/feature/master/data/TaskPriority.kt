/*
 * Maps priority codes to Russian labels; label returns the code itself when no entry matches.
 */
package ru.norvotix.messages.feature.master.data

enum class TaskPriority(val value: String, val label: String) {
    LOW("low", "Низкий"),
    MEDIUM("medium", "Средний"),
    HIGH("high", "Высокий"),
    CRITICAL("critical", "Критический");

    companion object {
        fun label(value: String): String = entries.firstOrNull { it.value == value }?.label ?: value
    }
}
