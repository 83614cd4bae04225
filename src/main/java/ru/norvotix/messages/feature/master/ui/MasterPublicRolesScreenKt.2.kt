package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.R
import ru.norvotix.messages.feature.master.MasterPublicRolesState
import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel
import ru.norvotix.messages.feature.master.data.PublicRoleDraft
import ru.norvotix.messages.feature.master.data.PublicRoleOptions

@Composable
internal fun PublicRoleEditor(
  state: MasterPublicRolesState,
  model: MasterPublicRolesViewModel,
  onCancel: () -> Unit,
) {
  // With no draft nothing is rendered, including the department dialog, even if its flag is set.
  val draft = state.draft ?: return
  // Whether the department picker dialog is open.
  val showDepartmentsState = rememberSaveable { mutableStateOf(false) }
  var showDepartments by showDepartmentsState
  Column(
    modifier = Modifier.fillMaxSize().imePadding(),
    verticalArrangement = Arrangement.spacedBy(8.dp),
  ) {
    if (state.saving) {
      LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }
    state.saveError?.let { error ->
      Text(text = error, color = MaterialTheme.colorScheme.error)
    }
    // The weight makes the list take the remaining height, so the buttons stay visible below it
    // and above the keyboard.
    LazyColumn(
      modifier = Modifier.weight(1f),
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      item {
        OutlinedTextField(
          value = draft.title,
          onValueChange = { model.change(draft.copy(title = it)) },
          modifier = Modifier.fillMaxWidth(),
          enabled = !state.busy,
          label = { Text("Название") },
          isError = draft.title.trim().length > 255,
          singleLine = true,
        )
      }
      item {
        Text(text = "Отделение", style = MaterialTheme.typography.labelMedium)
        OutlinedButton(
          onClick = { showDepartments = true },
          modifier = Modifier.fillMaxWidth(),
          enabled = !state.busy,
        ) {
          Text(
            text = draft.department.ifBlank { "Выбрать отделение" },
          )
        }
      }
      item {
        Text(text = "Тип роли", style = MaterialTheme.typography.labelMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
          PublicRoleOptions.types.forEach { (type, label) ->
            FilterChip(
              selected = draft.roleType == type,
              onClick = { model.change(draft.copy(roleType = type)) },
              label = { Text(label) },
              enabled = !state.busy,
            )
          }
        }
      }
      item {
        OutlinedTextField(
          value = draft.order,
          onValueChange = { model.change(draft.copy(order = it)) },
          modifier = Modifier.fillMaxWidth(),
          enabled = !state.busy,
          label = { Text("Порядок") },
          singleLine = true,
          keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
          ),
        )
      }
      item {
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.SpaceBetween,
        ) {
          Text(
            text = "Показывать на публичной странице",
            modifier = Modifier.weight(1f).padding(end = 8.dp),
          )
          Switch(
            checked = draft.visible,
            onCheckedChange = { model.change(draft.copy(visible = it)) },
            enabled = !state.busy,
          )
        }
      }
      item {
        OutlinedTextField(
          value = draft.description,
          onValueChange = { model.change(draft.copy(description = it)) },
          modifier = Modifier.fillMaxWidth(),
          enabled = !state.busy,
          label = { Text("Описание") },
          singleLine = false,
          maxLines = 8,
          minLines = 3,
        )
      }
      item {
        OutlinedTextField(
          value = draft.content,
          onValueChange = { model.change(draft.copy(content = it)) },
          modifier = Modifier.fillMaxWidth(),
          enabled = !state.busy,
          label = { Text("Содержание") },
          singleLine = false,
          maxLines = 14,
          minLines = 6,
        )
      }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      OutlinedButton(onClick = onCancel, enabled = !state.busy) {
        Text("Отмена")
      }
      // Unlike the other controls, this button is gated by canSave rather than by busy alone.
      Button(
        onClick = model::save,
        modifier = Modifier.weight(1f),
        enabled = state.canSave,
      ) {
        Text(text = if (state.saving) "Сохраняем…" else "Сохранить")
      }
    }
  }
  if (showDepartments) {
    AlertDialog(
      onDismissRequest = { showDepartments = false },
      confirmButton = { PublicRoleEditorCloseButton(showDepartmentsState) },
      title = { Text("Отделение") },
      text = { PublicRoleEditorDepartments(model, draft, showDepartmentsState) },
    )
  }
}

// Read and write the flag that keeps the department picker of the editor open.
private fun publicRoleEditorFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Setting false closes the department picker; it is visible outside this file, unlike the reader.
 */
internal fun setPublicRoleEditorFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
internal fun PublicRoleEditorDepartments(
    model: MasterPublicRolesViewModel,
    draft: PublicRoleDraft,
    state: MutableState<Boolean>
) {
    LazyColumn {
        // Departments are keyed by their own text, so the list must not hold the same department
        // twice: LazyColumn throws on duplicate keys.
        items(PublicRoleOptions.departments, key = { it }) { department ->
            // Picking a department stores it in the draft and closes the picker.
            TextButton(
                onClick = {
                    model.change(draft.copy(department = department))
                    setPublicRoleEditorFlag(state, false)
                }
            ) {
                Text(department)
            }
        }
    }
}

@Composable
internal fun PublicRoleEditorCloseButton(state: MutableState<Boolean>) {
    // Remembered per state object, so recompositions reuse one close lambda until a different flag
    // is passed in.
    val close = remember(state) {
        {
            setPublicRoleEditorFlag(state, false)
        }
    }
    TextButton(onClick = close) {
        Text(stringResource(R.string.common_close))
    }
}
