/*
 * Wraps dialog closing as a reusable no-argument callback. It passes the captured saving flag,
 * view model and dismiss handler on to close.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.PlayerKnowledgeViewModel

internal class CloseDialog(
    private val saving: Boolean,
    private val viewModel: PlayerKnowledgeViewModel,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        close(saving, viewModel, onDismiss)
    }
}
