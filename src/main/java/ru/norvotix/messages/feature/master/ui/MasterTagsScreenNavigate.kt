/*
 * A callback that receives a reference target and passes it to the navigate function, along with
 * the view model and the onTarget handler that were fixed at construction.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterTagsViewModel
import ru.norvotix.messages.feature.master.data.ReferenceTarget

internal class MasterTagsScreenNavigate(
    private val viewModel: MasterTagsViewModel,
    private val onTarget: (ReferenceTarget) -> Unit,
) : (ReferenceTarget) -> Unit {
    override fun invoke(target: ReferenceTarget) {
        navigate(viewModel, onTarget, target)
    }
}
