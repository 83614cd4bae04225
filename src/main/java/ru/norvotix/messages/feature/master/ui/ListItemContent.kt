/*
 * Renders one entry of a lazy department list. It reads the name at the given index, builds a
 * DepartmentPickerAction for it and puts DepartmentRowContent inside a full-width TextButton, so
 * tapping anywhere on the row picks that department.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth

import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel
import ru.norvotix.messages.feature.master.data.PublicRoleDraft

@Composable
private fun LazyItemScope.ListItemContent(
 items: List<String>,
 index: Int,
 viewModel: MasterPublicRolesViewModel,
 draft: PublicRoleDraft,
 departmentPicker: MutableState<Boolean>,
) {
 // Throws IndexOutOfBoundsException when index is outside 0 until items.size.
 val name = items.get(index)
 // Keyed remember keeps one action across recompositions and builds a new one when any key
 // changes, such as an edited draft, so the callback copies the current draft.
 val onClick: () -> Unit = remember(viewModel, draft, name, departmentPicker) {
  DepartmentPickerAction(viewModel, draft, name, departmentPicker)
 }
 TextButton(
  onClick = onClick,
  modifier = Modifier.fillMaxWidth(),
 ) {
  DepartmentRowContent(draft, name)
 }
}
