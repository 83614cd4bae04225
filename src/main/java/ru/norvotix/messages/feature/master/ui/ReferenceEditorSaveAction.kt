/*
 * Wraps a view model as a no-argument function, so calling it asks the view model to save.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.ReferenceEditorViewModel

internal class ReferenceEditorSaveAction(
    private val viewModel: ReferenceEditorViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.save()
    }
}
