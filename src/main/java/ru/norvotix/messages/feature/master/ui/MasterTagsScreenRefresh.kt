/*
 * Wraps the view model's refresh call as a no-argument callback for the master tags screen.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterTagsViewModel

internal class MasterTagsScreenRefresh(
    private val viewModel: MasterTagsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
