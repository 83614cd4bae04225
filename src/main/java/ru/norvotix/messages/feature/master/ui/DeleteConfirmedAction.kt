/*
 * Calls the view model's deleteConfirmed when invoked, so the call can be handed over as a plain
 * callback.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel

private class DeleteConfirmedAction(
 private val viewModel: MasterPublicRolesViewModel,
) : () -> Unit {
 override fun invoke() {
  viewModel.deleteConfirmed()
 }
}
