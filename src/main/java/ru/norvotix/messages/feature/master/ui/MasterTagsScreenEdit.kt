/*
 * A no-argument callback for the master tags screen that forwards to the view model's edit.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterTagsViewModel

internal class MasterTagsScreenEdit(
    private val viewModel: MasterTagsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.edit()
    }
}
