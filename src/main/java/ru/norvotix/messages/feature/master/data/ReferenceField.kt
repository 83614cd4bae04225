package ru.norvotix.messages.feature.master.data

/**
 * One labelled row of a reference card; an empty value is still a row.
 */
data class ReferenceField(
    val label: String,
    val value: String,
)
