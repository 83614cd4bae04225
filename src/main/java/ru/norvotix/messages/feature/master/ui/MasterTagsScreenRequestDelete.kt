/*
 * Wraps the view model's requestDelete call as a no-argument callback for the master tags screen.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterTagsViewModel

internal class MasterTagsScreenRequestDelete(
    private val viewModel: MasterTagsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.requestDelete()
    }
}
