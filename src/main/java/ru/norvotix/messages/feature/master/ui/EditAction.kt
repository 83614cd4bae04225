/*
 * Wraps the view model's edit call as a no-argument function object.
 */
package ru.norvotix.messages.feature.master.ui

import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel

private class EditAction(private val viewModel: MasterPublicRolesViewModel) : () -> Unit {
 override fun invoke() {
  viewModel.edit()
 }
}
