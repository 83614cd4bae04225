/*
 * Wraps viewModel.reload() as a no-argument callback for any parameter of type () -> Unit.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.PlayerKnowledgeViewModel

internal class ReloadPlayerKnowledge(
    private val viewModel: PlayerKnowledgeViewModel,
) : () -> Unit {
    override fun invoke(): Unit = viewModel.reload()
}
