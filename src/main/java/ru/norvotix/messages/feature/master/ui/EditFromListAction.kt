/*
 * Forwards to the view model's edit in the same way as EditAction, as a callback object.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel

private class EditFromListAction(private val viewModel: MasterPublicRolesViewModel) : () -> Unit {
 override fun invoke() {
  viewModel.edit()
 }
}
