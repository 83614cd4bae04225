/*
 * Toggles a bare group id in the view model, for rows that have only an id.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.PlayerKnowledgeViewModel

internal class ToggleId(
    private val viewModel: PlayerKnowledgeViewModel,
    private val id: Long,
) : () -> Unit {
    override fun invoke(): Unit = viewModel.toggle(id)
}
