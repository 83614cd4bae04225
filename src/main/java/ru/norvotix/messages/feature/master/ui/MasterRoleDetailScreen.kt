/*
 * Renders one role for viewing and editing, driven entirely by the UI state that
 * MasterRoleDetailViewModel exposes. When access is granted, the screen asks the view model to
 * load, then shows an error, a spinner or the role content. The content has section tabs, a switch
 * between the main and master field sets, and the active draft's fields, which are read-only or
 * editable. Edits, section and tab choices, saving and link picking all go back to the view model.
 * Two values live only in this screen: a pending leave-or-cancel action that opens a confirmation
 * dialog, and whether the description is expanded.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.compose.runtime.collectAsState
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.ReadOnlyFormField
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.master.MasterRoleDetailViewModel
import ru.norvotix.messages.feature.master.data.MasterRoleSection
import ru.norvotix.messages.feature.master.data.RoleTextSchema

@Composable
fun MasterRoleDetailScreen(
    onBack: () -> Unit,
    hasAccess: Boolean,
    viewModel: MasterRoleDetailViewModel = hiltViewModel()
) {
    // Every new emission of uiState recomposes the screen, and all visible data comes from this
    // one snapshot.
    val state by viewModel.uiState.collectAsState()
    // Holds "back", "cancel" or null, and a non-null value opens the unsaved-changes dialog.
    // Because it is saveable, an open dialog survives a configuration change.
    var pendingAction by rememberSaveable { mutableStateOf<String?>(null) }
    // Saveable and not tied to a section, so an expanded description stays expanded when the user
    // switches sections.
    var showDescription by rememberSaveable { mutableStateOf(false) }

    // Keyed on hasAccess, so this runs on first composition and again whenever access flips. Only
    // a true value triggers a non-forced load, while refresh and retry pass force = true.
    LaunchedEffect(hasAccess) {
        if (hasAccess) viewModel.load()
    }

    // Shared by the system back button and the top bar arrow. It does nothing while a save is in
    // flight. With unsaved changes it opens the dialog instead of leaving, and otherwise it leaves
    // at once.
    fun back() {
        if (state.isSaving) return
        if (state.hasChanges) {
            pendingAction = "back"
        } else {
            onBack()
        }
    }

    // The handler is always enabled, so system back is always routed through back() and is
    // swallowed during saving.
    BackHandler { back() }

    // Scaffold scrolling is turned off; the inner LazyColumn scrolls and takes the leftover height
    // through weight.
    AppScreenScaffold(
        topBar = {
            AppTopBar(
                mode = TopBarMode.Title(
                    title = state.title.ifBlank { "Роль" },
                    onBack = ::back
                ),
                actions = {
                    if (hasAccess && !state.isEditing) {
                        // The refresh button is hidden in edit mode and disabled while loading. It
                        // forces a reload even if data is already present.
                        IconButton(
                            onClick = { viewModel.load(force = true) },
                            enabled = !state.isLoading
                        ) {
                            Icon(
                                imageVector = Icons.Outlined.Refresh,
                                contentDescription = "Обновить роль"
                            )
                        }
                    }
                }
            )
        },
        scrollable = false
    ) {
        // Branch order matters. Missing access wins over everything, loading wins over an error,
        // and content appears only when neither applies.
        when {
            !hasAccess -> {
                AppErrorState(message = "Редактирование ролей доступно только мастерам.")
            }

            state.isLoading -> AppLoadingState()

            state.error != null -> {
                // Retry uses a forced load, the same as the top bar refresh.
                AppErrorState(
                    message = state.error!!,
                    onRetry = { viewModel.load(force = true) }
                )
            }

            else -> {
                // imePadding lifts the content, including the bottom buttons, above the soft
                // keyboard.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding(),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Section chips appear only when there are at least two drafts. A draft marked
                    // dirty gets a trailing bullet, so with DOCTOR clean and H1 edited only the H1
                    // chip reads with " •". Chips are disabled during saving so the active section
                    // cannot change mid-save.
                    if (state.drafts.size > 1) {
                        Row(
                            modifier = Modifier.horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            state.drafts.forEach { (section, draft) ->
                                FilterChip(
                                    selected = state.activeSection == section,
                                    onClick = { viewModel.selectSection(section) },
                                    label = {
                                        Text(
                                            section.label + if (draft.dirty) " •" else ""
                                        )
                                    },
                                    enabled = !state.isSaving
                                )
                            }
                        }
                    }

                    // The main/master toggle is always shown and is not disabled during saving.
                    // Its chips split the width equally.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        FilterChip(
                            selected = !state.showMaster,
                            onClick = { viewModel.selectMaster(false) },
                            label = { Text("Основное") },
                            modifier = Modifier.weight(1f)
                        )

                        FilterChip(
                            selected = state.showMaster,
                            onClick = { viewModel.selectMaster(true) },
                            label = { Text("Мастерское") },
                            modifier = Modifier.weight(1f)
                        )
                    }

                    // Shown only in edit mode, this reminds the user that Save covers just the
                    // active section.
                    if (state.isEditing) {
                        Text(
                            text = "Сохранение применяется к выбранной роли. Черновики других уровней остаются во вкладках.",
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    // The save error and the save message are independent, so both can appear at
                    // once.
                    state.saveError?.let {
                        Text(
                            text = it,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    state.saveMessage?.let {
                        Text(
                            text = it,
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    // Copied into a local val so the null check smart-casts. The delegated state
                    // property cannot be smart-cast. When there is no draft, the list is skipped
                    // but the edit buttons below still render.
                    val activeDraft = state.activeDraft
                    if (activeDraft != null) {
                        LazyColumn(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // The summary card appears only in view mode, so editing shows just
                            // the fields.
                            if (!state.isEditing) {
                                item(key = "summary") {
                                    AppCard {
                                        Column(
                                            modifier = Modifier.padding(12.dp),
                                            verticalArrangement = Arrangement.spacedBy(4.dp)
                                        ) {
                                            Text(
                                                state.activeSection.label,
                                                style = MaterialTheme.typography.titleSmall
                                            )
                                            // A null or blank department is hidden.
                                            state.department?.takeIf { it.isNotBlank() }?.let {
                                                Text(
                                                    it,
                                                    style = MaterialTheme.typography.bodySmall
                                                )
                                            }
                                            // Picks the master player name from doctorRole for
                                            // DOCTOR and from patientRoles h1/h2/h3 for the
                                            // patient sections. Any missing link in the chain
                                            // gives null, and a blank name is treated the same as
                                            // no name.
                                            val player = when (state.activeSection) {
                                                MasterRoleSection.DOCTOR -> {
                                                    state.doctorRole?.masterPlayerName
                                                }
                                                MasterRoleSection.H1 -> {
                                                    state.patientRoles?.h1?.masterPlayerName
                                                }
                                                MasterRoleSection.H2 -> {
                                                    state.patientRoles?.h2?.masterPlayerName
                                                }
                                                MasterRoleSection.H3 -> {
                                                    state.patientRoles?.h3?.masterPlayerName
                                                }
                                            }?.takeIf { it.isNotBlank() }
                                            player?.let {
                                                Text(
                                                    text = "Игрок: $it",
                                                    style = MaterialTheme.typography.bodySmall
                                                )
                                            }
                                            // Toggles the saveable flag, which expands or
                                            // collapses the description and content below.
                                            TextButton(
                                                onClick = { showDescription = !showDescription }
                                            ) {
                                                Text(
                                                    if (showDescription) {
                                                        "Скрыть описание роли"
                                                    } else {
                                                        "Описание роли"
                                                    }
                                                )
                                            }
                                            // orEmpty shows null description or content as an
                                            // empty field instead of failing.
                                            if (showDescription) {
                                                ReadOnlyFormField(
                                                    label = "Описание",
                                                    value = state.description.orEmpty()
                                                )
                                                ReadOnlyFormField(
                                                    label = "Содержание",
                                                    value = state.content.orEmpty()
                                                )
                                            }
                                        }
                                    }
                                }
                            }

                            // Only fields whose master flag equals the current tab are listed. For
                            // example, on the main tab, fields with master = true are left out.
                            val fields = RoleTextSchema
                                .fields(state.activeSection)
                                .filter { it.master == state.showMaster }

                            // Keys combine section and field key, so a field with key k in H1
                            // becomes "H1:k". Switching sections then never reuses another
                            // section's item or its text field state.
                            items(
                                count = fields.size,
                                key = { "${state.activeSection}:${fields[it].key}" }
                            ) { index ->
                                val field = fields[index]
                                // A field with no entry in the draft shows as empty.
                                val value = activeDraft.values[field.key].orEmpty()
                                // The length limit is only flagged here, not enforced. At 256
                                // characters a short field turns red but still accepts input.
                                // Short fields are also single-line.
                                if (state.isEditing) {
                                    // Short fields are limited to 255 characters on save.
                                    OutlinedTextField(
                                        value = value,
                                        onValueChange = { viewModel.edit(field.key, it) },
                                        modifier = Modifier.fillMaxWidth(),
                                        enabled = !state.isSaving,
                                        label = { Text(field.label) },
                                        supportingText = if (field.short) {
                                            { Text("Не более 255 символов") }
                                        } else null,
                                        isError = field.short && value.length > 255,
                                        singleLine = field.short
                                    )
                                } else {
                                    // In view mode each field is a read-only copy of the draft
                                    // value.
                                    ReadOnlyFormField(label = field.label, value = value)
                                }
                            }

                            // Link fields belong only to the master tab and appear in both view
                            // and edit mode. Choices are passed on through viewModel.choose.
                            if (state.showMaster) {
                                item(key = "links") {
                                    RoleLinksFields(
                                        state = state,
                                        onChoose = { viewModel.choose(it) }
                                    )
                                }
                            }

                            // A trailing spacer keeps the last field from sitting flush against
                            // the buttons.
                            item(key = "bottom") {
                                Spacer(modifier = Modifier.padding(8.dp))
                            }
                        }
                    }

                    // Edit mode shows Cancel and Save. Otherwise a single button enters edit mode.
                    if (state.isEditing) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Cancel asks for confirmation only when there are changes; without
                            // changes it leaves edit mode directly.
                            OutlinedButton(
                                onClick = {
                                    if (state.hasChanges) {
                                        pendingAction = "cancel"
                                    } else {
                                        viewModel.cancelEditing()
                                    }
                                },
                                enabled = !state.isSaving
                            ) {
                                Text("Отмена")
                            }

                            // canSave from the view model alone decides whether saving is
                            // possible. The label names the section being saved.
                            Button(
                                onClick = { viewModel.save() },
                                enabled = state.canSave,
                                modifier = Modifier.weight(1f)
                            ) {
                                Text(
                                    if (state.isSaving) {
                                        "Сохраняем…"
                                    } else {
                                        "Сохранить: ${state.activeSection.label}"
                                    }
                                )
                            }
                        }
                    } else {
                        // Visible even when there is no active draft.
                        Button(
                            onClick = { viewModel.startEditing() },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text("Редактировать роль")
                        }
                    }
                }
            }
        }
    }

    // The picker sits outside the scaffold and opens only with access, in edit mode, and when the
    // view model has a picker set.
    if (hasAccess && state.isEditing && state.picker != null) {
        RoleLinksPicker(state, viewModel)
    }

    // Confirming discards edits for both pending actions, and only "back" also leaves the screen.
    // shouldBack must be read before pendingAction is cleared, or the choice would be lost.
    // Dismissing or pressing "Остаться" clears the action and keeps the edits.
    if (pendingAction != null) {
        AlertDialog(
            onDismissRequest = { pendingAction = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        val shouldBack = pendingAction == "back"
                        pendingAction = null
                        viewModel.cancelEditing()
                        if (shouldBack) onBack()
                    }
                ) {
                    Text("Выйти")
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingAction = null }) {
                    Text("Остаться")
                }
            },
            title = { Text("Несохраненные изменения") },
            text = {
                Text("В роли есть локальные изменения.")
            }
        )
    }
}
