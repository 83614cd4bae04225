/*
 * A click handler bound to one tag that passes only that tag's id to the view model's open.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.data.dto.MasterTagDto
import ru.norvotix.messages.feature.master.MasterTagsViewModel

internal class TagsListOpenTag(
    private val viewModel: MasterTagsViewModel,
    private val tag: MasterTagDto,
) : () -> Unit {
    override fun invoke() {
        viewModel.open(tag.id)
    }
}
