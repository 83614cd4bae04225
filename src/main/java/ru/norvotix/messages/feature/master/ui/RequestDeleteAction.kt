/*
 * Calls the view model's requestDelete when invoked, so the call can serve as a callback.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel

private class RequestDeleteAction(private val viewModel: MasterPublicRolesViewModel) : () -> Unit {
 override fun invoke() {
  viewModel.requestDelete()
 }
}
