/*
 * Holds one department name and the draft captured when it was built. Invoking it sends the view
 * model a copy of that draft with the department replaced, then clears a shared picker flag.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.runtime.MutableState

import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel
import ru.norvotix.messages.feature.master.data.PublicRoleDraft

// Applies the chosen department to the draft and closes the picker.
internal class DepartmentPickerAction(
 private val viewModel: MasterPublicRolesViewModel,
 private val draft: PublicRoleDraft,
 private val name: String,
 private val departmentPicker: MutableState<Boolean>,
) : () -> Unit {
 override fun invoke() {
  viewModel.change(draft.copy(department = name))
  // Setting the shared state to false makes composables that read it recompose, and that is how
  // the picker is hidden.
  departmentPicker.value = false
 }
}
