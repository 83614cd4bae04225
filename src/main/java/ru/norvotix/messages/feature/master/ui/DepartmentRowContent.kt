/*
 * Draws one department row: a radio button, shown as selected when the draft's department equals
 * this name, followed by the name text.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.norvotix.messages.feature.master.data.PublicRoleDraft

@Composable
internal fun RowScope.DepartmentRowContent(draft: PublicRoleDraft, name: String) {
 RadioButton(
  selected = draft.department == name,
  onClick = null,
 )
 // Weight 1f makes the text take all width left after the radio button.
 Text(name, Modifier.weight(1f).padding(start = 8.dp))
}
