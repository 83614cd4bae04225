/*
 * Exposes viewModel.save() as a no-argument callback object for any () -> Unit parameter.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.PlayerKnowledgeViewModel

internal class SavePlayerKnowledge(
    private val viewModel: PlayerKnowledgeViewModel,
) : () -> Unit {
    override fun invoke(): Unit = viewModel.save()
}
