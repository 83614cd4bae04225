/*
 * Holds one role text field's key, display label and flags.
 */
package ru.norvotix.messages.feature.master.data

data class RoleTextField(
    val key: String,
    val label: String,
    val master: Boolean = false,
    val short: Boolean = false,
)
