/*
 * Maps editorial status codes to their display labels.
 */
package ru.norvotix.messages.feature.master.data

enum class RuleEditorialStatus(val value: String, val label: String) {
    DRAFT("draft", "Черновик"),
    PROGRESS("progress", "В работе"),
    REVIEW("review", "К проверке"),
    READY("ready", "Готово"),
    ;

    companion object {
        /**
         * An unknown code is returned as is, and null becomes an empty string.
         */
        fun label(value: String?) = entries.find { it.value == value }?.label ?: value.orEmpty()
    }
}
