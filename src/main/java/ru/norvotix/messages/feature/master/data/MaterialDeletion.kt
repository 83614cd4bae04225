package ru.norvotix.messages.feature.master.data

/**
 * Every field defaults, so an empty instance has no target, no error.
 */
data class MaterialDeletion(
    val target: MaterialDeleteTarget? = null,
    val running: Boolean = false,
    val error: String? = null,
)
