/*
 * Wraps the view model's create call as a no-argument callback for the master tags screen.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterTagsViewModel

internal class MasterTagsScreenCreate(
    private val viewModel: MasterTagsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.create()
    }
}
