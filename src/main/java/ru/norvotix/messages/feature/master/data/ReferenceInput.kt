/*
 * Settings for one labelled input field; only key and label lack defaults.
 */
package ru.norvotix.messages.feature.master.data

data class ReferenceInput(
    val key: String,
    val label: String,
    val maxLength: Int? = null,
    val required: Boolean = false,
    val multiline: Boolean = true
)
