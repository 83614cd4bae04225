/*
 * Wraps the view model's cancelDelete call as a no-argument function object that can be passed as
 * a callback.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel

private class CancelDeleteAction(private val viewModel: MasterPublicRolesViewModel) : () -> Unit {
 override fun invoke() {
  viewModel.cancelDelete()
 }
}
