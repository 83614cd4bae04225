/*
 * Renders the master's editor for the public role grid as one screen that switches between a
 * filtered list, a single role's card and an edit form, driven by the mode and flags of the view
 * model's state. MasterPublicRolesScreen collects that state once and passes the same State object
 * down, and the helpers read it through screenState, so each read sees the current value. User
 * actions go straight to view model methods. The screen itself keeps only two saveable flags, one
 * for the leave confirmation and one for the department picker. System back, the close icon and
 * the editor's cancel button all go through handleBack.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import ru.norvotix.messages.R
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppHtmlContent
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.ReadOnlyFormField
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto
import ru.norvotix.messages.feature.master.MasterPublicRolesState
import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel
import ru.norvotix.messages.feature.master.PublicRolesMode
import ru.norvotix.messages.feature.master.data.PublicRoleDraft
import ru.norvotix.messages.feature.master.data.PublicRoleOptions

/**
 * Loading is keyed on hasAccess, so the effect reruns and loads again whenever access turns from
 * false to true. The leave and delete dialogs are drawn after the scaffold, and only while access
 * is granted.
 */
@Composable
fun MasterPublicRolesScreen(
    hasAccess: Boolean,
    onBack: () -> Unit,
    viewModel: MasterPublicRolesViewModel = hiltViewModel(),
) {
    // collectAsState returns a State object rather than a value, so children can read the latest
    // value when they compose or when their click handlers run.
    val state = viewModel.uiState.collectAsState()
    // Saveable, so an open leave dialog survives configuration changes.
    val showDialogState = rememberSaveable { mutableStateOf(false) }
    var showDialog by showDialogState
    // One lambda is shared by system back, the top bar close icon and the editor's cancel button,
    // so all three follow the same rules.
    val onBackClick = { handleBack(viewModel, onBack, state, showDialogState) }
    // Back is intercepted while not on the list or while an operation is running
    val backEnabled = state.value.mode != PublicRolesMode.LIST || state.value.busy
    // When disabled, system back falls through to the next handler instead of reaching handleBack.
    BackHandler(enabled = backEnabled, onBack = onBackClick)
    LaunchedEffect(hasAccess) {
        if (!hasAccess) return@LaunchedEffect
        viewModel.load()
    }
    AppScreenScaffold(
        topBar = {
            MasterPublicRolesTopBar(
                onClose = onBackClick,
                state = state,
                hasAccess = hasAccess,
                model = viewModel,
            )
        },
        scrollable = false,
        content = {
            ScreenContent(
                hasAccess = hasAccess,
                model = viewModel,
                state = state,
                onClose = onBackClick,
                scope = this,
            )
        },
    )
    // Every way out of this dialog resets the saveable flag; only the confirm button also calls
    // back() on the view model.
    if (hasAccess && showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = { LeaveDialogConfirmButton(confirmVisible = showDialogState, model = viewModel) },
            dismissButton = { LeaveDialogDismissButton(confirmState = showDialogState) },
            title = { Text("Отменить изменения?") },
            text = { Text("Несохранённые изменения роли будут потеряны.") },
        )
    }
    // Both conditions are needed because DeleteDialogText reads original with !!, so this dialog
    // must not compose while no role is loaded.
    if (hasAccess && state.value.confirmDelete && state.value.original != null) {
        AlertDialog(
            onDismissRequest = viewModel::cancelDelete,
            confirmButton = {
                DeleteDialogConfirmButton(
                    model = viewModel,
                    state = state,
                )
            },
            dismissButton = {
                DeleteDialogDismissButton(
                    model = viewModel,
                    state = state,
                )
            },
            title = { Text("Удалить роль?") },
            text = {
                DeleteDialogText(
                    state = state,
                )
            },
        )
    }
}

// Back press: asks to confirm unsaved changes, leaves the card or editor, or closes the screen.
internal fun handleBack(model: MasterPublicRolesViewModel, onClose: () -> Unit, state: State<MasterPublicRolesState>, confirmVisible: MutableState<Boolean>) {
    // Nothing happens while busy, so back is swallowed whenever the BackHandler is enabled during
    // an operation. Example: EDIT, dirty, not busy opens the leave dialog; DETAIL, not dirty steps
    // back; LIST, not dirty closes the screen.
    if (!screenState(state).busy) {
        // Dirty is checked before mode, so unsaved edits get the confirmation before back() can
        // run from here.
        if (screenState(state).dirty) {
            setDialogVisible(confirmVisible, true)
        } else if (screenState(state).mode != PublicRolesMode.LIST) {
            model.back()
        } else {
            // From the list this is reached only through the close icon, because system back is
            // disabled there while not busy.
            onClose()
        }
    }
}

/**
 * Picks the title from the mode; in EDIT a missing original means a new role is being created
 * rather than an existing one changed.
 */
@Composable
fun MasterPublicRolesTopBar(onClose: () -> Unit, state: State<MasterPublicRolesState>, hasAccess: Boolean, model: MasterPublicRolesViewModel) {
    val title: String
    when (screenState(state).mode) {
        PublicRolesMode.LIST -> title = "Публичная сетка ролей"
        PublicRolesMode.DETAIL -> title = "Карточка роли"
        PublicRolesMode.EDIT -> title = if (screenState(state).original == null) "Новая роль" else "Редактирование роли"
    }

    // The actions lambda runs inside the top bar's row scope, which is passed on as this.
    AppTopBar(TopBarMode.Title(title, onClose)) { TopBarActions(hasAccess, state, model, this) }
}

@Composable
private fun TopBarActions(hasAccess: Boolean, state: State<MasterPublicRolesState>, model: MasterPublicRolesViewModel, scope: RowScope) {
    // Adding is blocked while the list loads or an operation runs, but refreshing is blocked only
    // by busy, so a refresh can be restarted during a load.
    if (hasAccess && screenState(state).mode == PublicRolesMode.LIST) {
        IconButton(model::create, enabled = !screenState(state).loading && !screenState(state).busy) {
            Icon(Icons.Default.Add, contentDescription = null)
        }
        IconButton(model::refresh, enabled = !screenState(state).busy) {
            Icon(Icons.Default.Refresh, contentDescription = null)
        }
    }
    // Edit and delete appear only once a role is loaded, and both are disabled while busy.
    if (hasAccess && screenState(state).mode == PublicRolesMode.DETAIL && screenState(state).original != null) {
        IconButton(model::edit, enabled = !screenState(state).busy) {
            Icon(Icons.Default.Edit, contentDescription = null)
        }
        IconButton(model::requestDelete, enabled = !screenState(state).busy) {
            Icon(Icons.Default.Delete, contentDescription = null)
        }
    }
}

/**
 * Branch order matters: access first, then the list, then the detail loading and error flags,
 * which therefore hide both the card and the editor, and only then EDIT. A DETAIL mode with no
 * loaded role renders nothing.
 */
@Composable
fun ScreenContent(hasAccess: Boolean, state: State<MasterPublicRolesState>, model: MasterPublicRolesViewModel, onClose: () -> Unit, scope: ColumnScope) {
    if (!hasAccess) {
        AppErrorState("Управление сеткой ролей доступно только мастерам и администраторам.")
    } else if (screenState(state).mode == PublicRolesMode.LIST) {
        PublicRolesList(screenState(state), model)
    } else if (screenState(state).detailLoading) {
        AppLoadingState()
    } else if (screenState(state).detailError != null) {
        // The retry lambda reads selectedId when tapped, not when composed; with no selected id
        // the retry does nothing.
        AppErrorState(screenState(state).detailError!!, {
            val selectedId = screenState(state).selectedId
            if (selectedId != null) {
                model.open(selectedId)
            }
        })
    } else if (screenState(state).mode == PublicRolesMode.EDIT) {
        // onClose here is the shared back lambda, so the editor's cancel goes through handleBack
        // and asks for confirmation when the draft is dirty.
        PublicRoleEditor(screenState(state), model, onClose)
    } else {
        if (screenState(state).original != null) {
            PublicRoleDetail(screenState(state), model::edit)
        }
    }
}

@Composable
fun LeaveDialogConfirmButton(confirmVisible: MutableState<Boolean>, model: MasterPublicRolesViewModel) {
    TextButton({ confirmLeave(model, confirmVisible) }) { Text(text = "Отменить изменения") }
}

/**
 * Reading value inside a composable subscribes it to state changes; inside a click lambda it
 * returns the value current at the click.
 */
internal fun screenState(state: State<MasterPublicRolesState>): MasterPublicRolesState {
    return state.value
}

// Closes the leave confirmation and navigates back.
internal fun confirmLeave(model: MasterPublicRolesViewModel, confirmState: MutableState<Boolean>) {
    // Closes the dialog first, then calls back() without rechecking dirty or busy, which is how
    // the user discards the edits.
    setDialogVisible(confirmState, false)
    model.back()
}

@Composable
internal fun LeaveDialogDismissButton(confirmState: MutableState<Boolean>) {
    // Keeps editing: only the dialog closes, and the draft and mode stay untouched.
    TextButton(onClick = { setDialogVisible(confirmState, false) }) {
        Text("Продолжить")
    }
}

// Body of the delete confirmation: warning text, progress while deleting and the delete error.
@Composable
internal fun DeleteDialogText(state: State<MasterPublicRolesState>) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The !! relies on the caller composing this dialog only while original is non-null.
        val original = screenState(state).original!!
        Text(
            "Роль «" + original.title +
                "» будет удалена. Связанные рабочие роли и их участие в сюжетах тоже удалятся. Чтобы только убрать роль с публичной страницы, отключите её видимость."
        )
        // Progress and the delete error are shown inside the dialog, so the user sees a running
        // delete and its failure without leaving it.
        if (screenState(state).deleting) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        screenState(state).deleteError?.let {
            Text(it, color = MaterialTheme.colorScheme.error)
        }
    }
}

@Composable
internal fun DeleteDialogConfirmButton(model: MasterPublicRolesViewModel, state: State<MasterPublicRolesState>) {
    // Both delete buttons are disabled while busy, so a second delete cannot be started from the
    // dialog while one runs. The label switches while deleting is true.
    TextButton(onClick = model::deleteConfirmed, enabled = !screenState(state).busy) {
        Text(
            if (screenState(state).deleting) "Удаляем…" else "Удалить",
            color = MaterialTheme.colorScheme.error,
        )
    }
}

@Composable
internal fun DeleteDialogDismissButton(model: MasterPublicRolesViewModel, state: State<MasterPublicRolesState>) {
    TextButton(onClick = model::cancelDelete, enabled = !screenState(state).busy) {
        Text("Отмена")
    }
}

// Lays out the details of a public role in a scrollable list; shows nothing
// while no role is loaded.
@Composable
internal fun PublicRoleDetail(
    state: MasterPublicRolesState,
    onEdit: () -> Unit,
) {
    val original = state.original ?: return
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The optional status message is placed first, above the title.
        state.message?.let { message ->
            item { Text(message, color = MaterialTheme.colorScheme.primary) }
        }
        item {
            SelectionContainer {
                Text(original.title, style = MaterialTheme.typography.headlineSmall)
            }
        }
        item {
            // Null fields are shown as empty text rather than hidden, so every row of the card is
            // present for any role.
            ReadOnlyFormField(
                "Отделение",
                original.department.orEmpty()
            )
        }
        item {
            ReadOnlyFormField(
                "Тип",
                PublicRoleOptions.typeLabel(original.roleType)
            )
        }
        // A null order becomes an empty field here, while the list card shows a dash for it
        // instead.
        item {
            ReadOnlyFormField(
                "Порядок",
                original.order?.toString().orEmpty()
            )
        }
        item {
            // isVisible is compared with true, so a null value is shown as hidden.
            ReadOnlyFormField(
                "Видимость",
                if (original.isVisible == true) "Показывается на публичной странице" else "Скрыта с публичной страницы"
            )
        }
        item {
            ReadOnlyFormField(
                "Описание",
                original.description.orEmpty()
            )
        }
        item {
            Text("Полный текст роли", style = MaterialTheme.typography.titleSmall)
            // The full text is passed to the HTML renderer, with null replaced by an empty string.
            AppHtmlContent(
                original.content.orEmpty(),
                modifier = Modifier.fillMaxWidth()
            )
        }
        item {
            Button(onClick = onEdit, modifier = Modifier.fillMaxWidth()) {
                Text("Редактировать")
            }
        }
    }
}

// Lays out the public roles list: search field, filter chips, status texts
// and the scrollable list of roles.
@Composable
internal fun PublicRolesList(state: MasterPublicRolesState, model: MasterPublicRolesViewModel) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each keystroke goes straight to search; the field shows state.query, so the view model's
        // value is what appears.
        OutlinedTextField(state.query, model::search,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Найти по имени") },
            singleLine = true)
        // The chip list starts with null for all types, followed by the type keys, so index i
        // above 0 takes its label from types[i - 1]. Example: with two types, index 0 is all types
        // and index 2 uses types[1]. A chip is selected when its key equals state.type.
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            (listOf<String?>(null) + PublicRoleOptions.types.map { it.first }).forEachIndexed { index, type ->
                FilterChip(
                    selected = state.type == type,
                    onClick = { model.filterType(type) },
                    label = { Text(if (type == null) "Все типы" else PublicRoleOptions.types[index - 1].second) }
                )
            }
        }
        // Visibility filter values: null for any, true for visible roles only, false for hidden
        // roles only.
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            listOf(null to "Любая видимость", true to "Видимые", false to "Скрытые").forEach { (visibility, label) ->
                FilterChip(
                    selected = state.visibility == visibility,
                    onClick = { model.filterVisibility(visibility) },
                    label = { Text(label) }
                )
            }
        }

        if (state.loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        // The retry button is disabled while a load runs, so this row cannot start a second
        // refresh.
        state.listError?.let {
            Text(it, color = MaterialTheme.colorScheme.error)
            TextButton(onClick = model::refresh, enabled = !state.loading) { Text("Повторить") }
        }
        state.message?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
        // Counts the filtered list against the full list, for example 3 of 10 when the filters
        // hide seven roles.
        Text("Показано: ${state.visibleItems.size} из ${state.items.size}", style = MaterialTheme.typography.bodySmall)

        // weight(1f) gives the list the height left after the search, filter and status rows,
        // which keep their place while the list scrolls.
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // The empty state appears only when nothing matches and there is neither a load nor an
            // error, so it never shows next to the progress bar or the error text.
            if (state.visibleItems.isEmpty() && !state.loading && state.listError == null) item {
                AppEmptyState(title = "Роли не найдены", subtitle = "Измените фильтры или создайте новую роль.")
                OutlinedButton(model::resetFilters, Modifier.fillMaxWidth()) {
                    Text("Сбросить фильтры")
                }
            }
            // Items are keyed by role id. Compose rejects duplicate keys, so the ids in
            // visibleItems must be unique.
            items(state.visibleItems, key = { it.id }) { role ->
                PublicRoleCard(role, model)
            }
        }
    }
}

// One role of the grid; a tap opens its card.
@Composable
internal fun PublicRoleCard(role: MasterCharacterRoleDto, model: MasterPublicRolesViewModel) {
    AppCard(onClick = { model.open(role.id) }) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(role.title, style = MaterialTheme.typography.titleMedium)
            // Blank or missing departments are skipped rather than shown as an empty line.
            role.department?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            // A missing order shows a dash, and a null isVisible counts as hidden, matching the
            // card screen.
            Text(
                "${PublicRoleOptions.typeLabel(role.roleType)} · Порядок показа: ${role.order ?: "—"} · " +
                    if (role.isVisible == true) "Видимая" else "Скрытая",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Composable
internal fun PublicRoleEditor(
  state: MasterPublicRolesState,
  model: MasterPublicRolesViewModel,
  onCancel: () -> Unit,
) {
  // Nothing is shown until a draft exists; every field below edits this draft by copying it.
  val draft = state.draft ?: return
  // Whether the department picker dialog is open.
  val showDepartmentsState = rememberSaveable { mutableStateOf(false) }
  // Saveable, so the department picker stays open across configuration changes.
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
    LazyColumn(
      modifier = Modifier.weight(1f),
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      item {
        // Each change sends a full copy of the current draft with one field replaced; the next
        // draft then comes back through the state.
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
        // The department is picked from a fixed list in a dialog rather than typed; a blank
        // department shows a prompt instead.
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
          // The chips act as a single choice: a tap replaces roleType, and only the chip equal to
          // it is selected.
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
        // The order stays text in the draft, and the number keyboard is only a hint to the input
        // method; no parsing happens on this screen.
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
          // Toggling writes the new value into the draft at once; like the other fields, it is
          // locked while busy.
          Switch(
            checked = draft.visible,
            onCheckedChange = { model.change(draft.copy(visible = it)) },
            enabled = !state.busy,
          )
        }
      }
      item {
        // The description grows from three to eight visible lines, then scrolls inside the field.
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
        // The full content grows from six to fourteen visible lines, then scrolls inside the
        // field.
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
      // onCancel is the shared back lambda passed by ScreenContent; like the fields, it is
      // disabled while busy.
      OutlinedButton(onClick = onCancel, enabled = !state.busy) {
        Text("Отмена")
      }
      // Save is enabled by canSave alone, with no separate busy check on this screen.
      Button(
        onClick = model::save,
        modifier = Modifier.weight(1f),
        enabled = state.canSave,
      ) {
        Text(text = if (state.saving) "Сохраняем…" else "Сохранить")
      }
    }
  }
  // The picker is composed outside the column, so it appears over the whole editor. Dismissing it
  // only clears the flag and leaves the draft unchanged.
  if (showDepartments) {
    AlertDialog(
      onDismissRequest = { showDepartments = false },
      confirmButton = { PublicRoleEditorCloseButton(showDepartmentsState) },
      title = { Text("Отделение") },
      text = { PublicRoleEditorDepartments(model, draft, showDepartmentsState) },
    )
  }
}

// Read and write the flag that keeps a dialog open: the editor's department picker or the leave
// confirmation.
private fun dialogVisible(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Setting false closes the dialog; it is visible outside this file, unlike the reader.
 */
internal fun setDialogVisible(state: MutableState<Boolean>, value: Boolean) {
    // Used by handleBack to open the leave dialog, and by the leave buttons and the department
    // picker to close theirs.
    state.value = value
}

@Composable
internal fun PublicRoleEditorDepartments(
    model: MasterPublicRolesViewModel,
    draft: PublicRoleDraft,
    state: MutableState<Boolean>
) {
    LazyColumn {
        // Departments serve as their own keys, so the list must not repeat a name. The click
        // copies the draft as it was when the picker composed.
        items(PublicRoleOptions.departments, key = { it }) { department ->
            // Picking a department stores it in the draft and closes the picker.
            TextButton(
                onClick = {
                    model.change(draft.copy(department = department))
                    setDialogVisible(state, false)
                }
            ) {
                Text(department)
            }
        }
    }
}

@Composable
internal fun PublicRoleEditorCloseButton(state: MutableState<Boolean>) {
    // Keying remember on the state object keeps the same click lambda across recompositions until
    // a different state object is passed.
    val close = remember(state) {
        {
            setDialogVisible(state, false)
        }
    }
    TextButton(onClick = close) {
        Text(stringResource(R.string.common_close))
    }
}
