/*
 * A click handler for the tags list that asks the view model to create an entry.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterTagsViewModel

internal class TagsListCreate(
    private val viewModel: MasterTagsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.create()
    }
}
