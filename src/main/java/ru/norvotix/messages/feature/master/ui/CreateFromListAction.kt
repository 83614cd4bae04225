/*
 * Forwards to the view model's create in the same way as CreateAction, as a callback object.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel

private class CreateFromListAction(private val viewModel: MasterPublicRolesViewModel) : () -> Unit {
 override fun invoke() {
  viewModel.create()
 }
}
