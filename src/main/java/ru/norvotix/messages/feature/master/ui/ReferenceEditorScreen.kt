/*
 * Renders the editing form of a reference card from ReferenceEditorViewModel's uiState and sends
 * every edit, presence change, relation pick and save back to that view model. Loading starts once
 * access is granted, and a non-null savedId in the state is passed to onSaved together with the
 * card kind. Back, from the system or the top bar, is ignored while saving and asks for
 * confirmation when the draft is dirty. Each relation button asks the view model to open its
 * picker, and RelationPicker then shows as a dialog for as long as state.picker holds that
 * relation. The picker reads the same uiState, filters availableChoices by a local query and
 * toggles choices in the draft.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.master.ReferenceEditorViewModel
import ru.norvotix.messages.feature.master.data.MasterReferenceKind
import ru.norvotix.messages.feature.master.data.ReferenceChoice
import ru.norvotix.messages.feature.master.data.ReferenceRelation
import ru.norvotix.messages.feature.master.data.displayName
import ru.norvotix.messages.feature.master.data.hasPresence
import ru.norvotix.messages.feature.master.data.inputs
import ru.norvotix.messages.feature.master.data.relations

/**
 * Form of a reference card (id 0 = a new one): its text fields, presence and relation pickers.
 * Calls [onSaved] once the server has the card.
 */
@Composable
fun ReferenceEditorScreen(
    hasAccess: Boolean,
    onBack: () -> Unit,
    onSaved: (MasterReferenceKind, Long) -> Unit,
    viewModel: ReferenceEditorViewModel = hiltViewModel(),
) {
    // The State object itself is kept, besides its delegated value, because it is handed to
    // ReferenceEditorItemContent for every input row.
    val stateDelegate = viewModel.uiState.collectAsState()
    val state by stateDelegate
    // Saveable, so an open discard dialog is still open after the activity is recreated.
    var confirmDiscard by rememberSaveable { mutableStateOf(false) }
    // Keyed on hasAccess, so loading starts each time access turns true and never starts while it
    // is false.
    LaunchedEffect(hasAccess) { if (hasAccess) viewModel.load() }
    // Keyed on savedId, so onSaved fires once for each new id; a null id, or a state with no kind,
    // skips the callback.
    LaunchedEffect(state.savedId) {
        val id = state.savedId ?: return@LaunchedEffect
        state.kind?.let { onSaved(it, id) }
    }
    // One handler serves both the system back and the top bar: it does nothing while saving, shows
    // the dialog when dirty, and leaves otherwise.
    val back = {
        when {
            state.saving -> Unit
            state.dirty -> confirmDiscard = true
            else -> onBack()
        }
    }
    BackHandler(onBack = back)
    AppScreenScaffold(
        topBar = {
            AppTopBar(
                TopBarMode.Title(
                    state.original?.let { item -> state.kind?.let { "Редактирование: ${item.displayName(it)}" } }
                        ?: state.kind?.let { "Новая карточка: ${it.singular}" } ?: "Карточка",
                    back,
                ),
            )
        },
        scrollable = false,
    ) {
        // Without access only the error is shown, and the draft content below is never composed.
        if (!hasAccess) {
            AppErrorState("Материалы доступны только мастерам.")
            return@AppScreenScaffold
        }
        val draft = state.draft
        when {
            state.loading -> AppLoadingState()
            // Retry calls load with retry = true, unlike the first load started by the effect
            // above.
            state.loadError != null -> AppErrorState(state.loadError!!, onRetry = { viewModel.load(retry = true) })
            // When the state is neither loading, failed nor holding a draft, the body stays empty.
            draft != null -> {
                val inputs = draft.kind.inputs()
                LazyColumn(Modifier.fillMaxSize().imePadding(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Rows are keyed by input key, so each row's compose state stays with its
                    // field.
                    items(inputs.size, key = { inputs[it].key }) { index ->
                        ReferenceEditorItemContent(inputs, draft, viewModel, stateDelegate)(this, index)
                    }
                    // The presence switch appears only for kinds where hasPresence is true.
                    if (draft.kind.hasPresence()) item(key = "present") {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("Присутствует на игре", Modifier.weight(1f))
                            Switch(checked = draft.present, onCheckedChange = viewModel::presence, enabled = !state.saving)
                        }
                    }
                    items(draft.kind.relations(), key = { "relation-${it.name}" }) { relation ->
                        val selected = draft.selections[relation].orEmpty()
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            // The button only asks the view model to open the picker; the dialog
                            // itself is driven by state.picker below.
                            OutlinedButton(onClick = { viewModel.choose(relation) }, enabled = !state.saving, modifier = Modifier.fillMaxWidth()) {
                                ReferenceRelationLabel(relation, selected)
                            }
                            if (selected.isNotEmpty()) {
                                // For example, two picked choices labelled "A" and "B" show as "A,
                                // B" under the button.
                                Text(selected.joinToString(", ", transform = ReferenceChoiceLabel), style = MaterialTheme.typography.bodySmall)
                            }
                        }
                    }
                    item(key = "save") {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            state.saveError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                            // Disabled while saving, so this screen cannot start a second save
                            // until the first one ends.
                            Button(onClick = ReferenceEditorSaveAction(viewModel), enabled = !state.saving, modifier = Modifier.fillMaxWidth()) {
                                Text(if (state.saving) "Сохраняем…" else "Сохранить")
                            }
                        }
                    }
                }
            }
        }
    }
    // Without access neither the discard dialog nor the picker is shown.
    if (!hasAccess) return
    if (confirmDiscard) {
        AlertDialog(
            onDismissRequest = { confirmDiscard = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmDiscard = false
                    onBack()
                }) { Text("Отменить изменения") }
            },
            dismissButton = { TextButton(onClick = { confirmDiscard = false }) { Text("Продолжить") } },
            title = { Text("Отменить изменения?") },
            text = { Text("Несохранённые изменения будут потеряны.") },
        )
    }
    // The dialog stays up while state.picker is non-null; "Готово" and dismissing both call
    // closePicker.
    state.picker?.let { relation -> RelationPicker(relation, viewModel) }
}

@Composable
private fun RelationPicker(relation: ReferenceRelation, viewModel: ReferenceEditorViewModel) {
    val state by viewModel.uiState.collectAsState()
    // Choices are compared by key, so a checkbox is checked when a choice with the same key is
    // already in the draft.
    val selected = state.draft?.selections?.get(relation).orEmpty().map { it.key }.toSet()
    // Remembered per relation, so opening a different relation starts with an empty query.
    var query by rememberSaveable(relation) { mutableStateOf("") }
    // Case-insensitive match on the trimmed query: " ma " matches "Magic"; a blank query keeps
    // every choice.
    val visible = state.availableChoices.filter { query.isBlank() || it.label.contains(query.trim(), true) }
    AlertDialog(
        onDismissRequest = viewModel::closePicker,
        confirmButton = { TextButton(onClick = viewModel::closePicker) { Text("Готово") } },
        title = { Text(relation.label) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = query, onValueChange = { query = it }, label = { Text("Поиск") }, singleLine = true)
                // A tag not in the list yet is added by its name; the server creates it on save.
                if (relation == ReferenceRelation.TAGS && query.isNotBlank() && visible.none { it.label.equals(query.trim(), true) }) {
                    // The query is cleared after adding, so the button for that tag goes away and
                    // the full list comes back.
                    TextButton(onClick = {
                        viewModel.toggle(ReferenceChoice(null, query.trim()))
                        query = ""
                    }) { Text("Новый тег: ${query.trim()}") }
                }
                // The list is drawn below the bar while choices load, so results already in the
                // state stay visible.
                if (state.choicesLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
                state.choicesError?.let { error ->
                    Text(error, color = MaterialTheme.colorScheme.error)
                    // Retry asks for the same relation's choices again through choose.
                    TextButton(onClick = { viewModel.choose(relation) }) { Text("Повторить") }
                }
                // The height is capped so a long list scrolls inside the dialog instead of pushing
                // out the search field.
                LazyColumn(Modifier.heightIn(max = 360.dp)) {
                    items(visible, key = { it.key }) { choice ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(checked = choice.key in selected, onCheckedChange = { viewModel.toggle(choice) })
                            Text(choice.label, Modifier.weight(1f))
                        }
                    }
                    // "Ничего не найдено" shows only once loading has finished, so it never
                    // flashes while results are still loading.
                    if (visible.isEmpty() && !state.choicesLoading) item(key = "none") { Text("Ничего не найдено") }
                }
            }
        },
    )
}
