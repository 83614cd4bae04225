/*
 * Holds what a delete confirmation shows for one material: its id, title, consequence text, an
 * optional count summary and its reference connections.
 */
package ru.norvotix.messages.feature.master.data

data class MaterialDeleteTarget(
    val id: Long,
    val title: String,
    val consequences: String,
    val relatedSummary: String? = null,
    val connections: List<ReferenceConnection> = emptyList(),
)
