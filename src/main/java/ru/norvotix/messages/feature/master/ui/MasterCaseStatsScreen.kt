/*
 * Draws the master's case statistics screen: a tab row, a search field and two filter chips feed
 * the view model, and the statistics for the current tab are rendered as expandable groups of
 * people. The view model's uiState is collected once, and its snapshot and draft give the preview,
 * whose per-tab statistics drive every list and counter. Checkboxes in role groups call
 * viewModel.toggle to edit the draft. A dirty draft then shows a reset button and a check button
 * that starts the batch save flow. The screen-local flags for the expanded group and the discard
 * dialog decide whether reset also leaves the screen.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.master.MasterCaseStatsState
import ru.norvotix.messages.feature.master.MasterCaseStatsViewModel
import ru.norvotix.messages.feature.master.data.CaseBatchKey
import ru.norvotix.messages.feature.master.data.CaseStatsPerson
import ru.norvotix.messages.feature.master.data.CaseStatsTab

/**
 * Without access only the top bar and an error are shown and no load runs. The discard and batch
 * dialogs are drawn after the scaffold, so they appear over the content.
 */
@Composable
fun MasterCaseStatsScreen(
    hasAccess: Boolean,
    onBack: () -> Unit,
    onOpenCase: (Long) -> Unit,
    viewModel: MasterCaseStatsViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    // Keyed on state.tab, so switching tabs collapses everything. It holds either a role row title
    // or a special group label, and both kinds of group compare against this one value, so
    // normally at most one group is open.
    var expanded by rememberSaveable(state.tab) {
        mutableStateOf<String?>(null)
    }
    // showDiscard shows the confirmation dialog, and leaveAfterDiscard tells its confirm button
    // whether to also call onBack; both are saveable, so they survive recreation.
    var showDiscard by rememberSaveable { mutableStateOf(false) }
    var leaveAfterDiscard by rememberSaveable { mutableStateOf(false) }

    // With unsaved edits, leaving goes through the discard confirmation first.
    val requestBack: () -> Unit = {
        if (!viewModel.uiState.value.saving) {
            if (state.draft.dirty) {
                leaveAfterDiscard = true
                showDiscard = true
            } else {
                onBack()
            }
        }
    }

    // Opening a case is ignored while a save is running, using the same live read of saving as
    // requestBack.
    val openCase: (Long) -> Unit = { id ->
        if (!viewModel.uiState.value.saving) onOpenCase(id)
    }

    // Back is intercepted only when there is something to protect; while saving, requestBack does
    // nothing, so back presses are swallowed until the save ends.
    BackHandler(enabled = state.draft.dirty || state.saving) {
        requestBack()
    }

    val listState = rememberLazyListState()

    // Runs on first composition and on every tab change, putting the list back at its top.
    LaunchedEffect(state.tab) {
        listState.scrollToItem(0)
    }

    // Reloads on every resume, including the return from an opened case, but only with access;
    // onPauseOrDispose must close the effect even though there is nothing to undo.
    LifecycleResumeEffect(hasAccess) {
        if (hasAccess) {
            viewModel.load()
        }
        onPauseOrDispose { }
    }

    // Remembers state.preview keyed by snapshot and draft, so a new preview is picked up only when
    // one of those two changes.
    val preview = remember(state.snapshot, state.draft) {
        state.preview
    }

    // Null when there is no preview, in which case the when below matches no branch and the list
    // area stays empty.
    val statistics = remember(preview, state.tab) {
        preview?.statistics(state.tab)
    }

    AppScreenScaffold(
        topBar = {
            AppTopBar(
                TopBarMode.Title("Статистика анкет", requestBack),
                actions = {
                    if (hasAccess) {
                        // Refresh is disabled while loading, saving or confirming, so a reload
                        // cannot replace data under an operation in progress.
                        IconButton(
                            onClick = viewModel::load,
                            enabled = !state.loading && !state.saving && !state.confirming
                        ) {
                            Text("↻")
                        }
                    }
                }
            )
        },
        scrollable = false
    ) {
        if (!hasAccess) {
            AppErrorState("Статистика доступна только мастерам и администраторам.")
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // One chip per CaseStatsTab entry, in declaration order.
                CaseStatsTab.entries.forEach { tab ->
                    FilterChip(
                        selected = state.tab == tab,
                        onClick = { viewModel.tab(tab) },
                        label = { Text(tab.label) },
                        enabled = !state.saving
                    )
                }
            }
            OutlinedTextField(
                value = state.query,
                onValueChange = viewModel::search,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.saving,
                label = { Text("Поиск") },
                singleLine = true
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each chip sends the negation of its current flag, so a tap flips the filter.
                FilterChip(
                    selected = state.applicantsOnly,
                    onClick = { viewModel.applicants(!state.applicantsOnly) },
                    label = { Text("Заявки") },
                    enabled = !state.saving
                )
                FilterChip(
                    selected = state.overlapsOnly,
                    onClick = { viewModel.overlaps(!state.overlapsOnly) },
                    label = { Text("Пересечения") },
                    enabled = !state.saving
                )
            }
            when {
                // Branch order matters: loading hides any old error, and an error hides statistics
                // even if some are present.
                state.loading -> AppLoadingState()
                state.error != null -> AppErrorState(state.error!!, viewModel::load)
                statistics != null -> {
                    // visibleRows receives the raw query and both flags, and the special groups
                    // below are filtered separately.
                    val rows = statistics.visibleRows(state.query, state.overlapsOnly, state.applicantsOnly)
                    // Special groups are shown only when neither chip is active. A group whose
                    // label contains the trimmed query keeps all its people; otherwise only
                    // matching people stay, and emptied groups are dropped. For example, the query
                    // " ab " trims to "ab", so a label "Abc" keeps everyone. An empty query is
                    // contained in every label, so nothing is filtered.
                    val special = if (!state.overlapsOnly && !state.applicantsOnly) {
                        statistics.special.map { group ->
                            val people = if (group.label.contains(state.query.trim(), ignoreCase = true)) {
                                group.people
                            } else {
                                group.people.filter { it.matches(state.query.trim()) }
                            }
                            group.copy(people = people)
                        }.filter { it.people.isNotEmpty() }
                    } else {
                        emptyList()
                    }
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        state = listState,
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        item(key = "summary") {
                            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                Text(
                                    if (state.tab == CaseStatsTab.DOCTOR) "Распределение врачей"
                                    else "Распределение пациентов · ${state.tab.label}",
                                    style = MaterialTheme.typography.titleMedium
                                )
                                // These counts come from statistics, not rows, so the search and
                                // chips never change them.
                                Text(
                                    "Анкет: ${statistics.total} · Назначено: ${statistics.assigned} · Без назначения: ${statistics.unassigned}"
                                )
                                Text(
                                    (if (state.tab == CaseStatsTab.DOCTOR) "Ролей" else "Патологий") +
                                        " с несколькими назначениями: ${statistics.overlapCount}",
                                    style = MaterialTheme.typography.bodySmall
                                )
                                state.message?.let { message ->
                                    Text(message, color = MaterialTheme.colorScheme.primary)
                                }
                                // Shows how many draft edits the preview already includes.
                                if (state.draft.dirty) {
                                    Text(
                                        "Сводка учитывает несохранённые правки: ${state.draft.edits.size}. Поиск не исключает их из сохранения.",
                                        color = MaterialTheme.colorScheme.primary
                                    )
                                }
                                Text(
                                    "Отметьте игроков в раскрытых группах и сохраните назначения. Повторное нажатие снимает назначение. Стрелка открывает анкету.",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall
                                )
                                // Shown only when some cases lack character data.
                                if (statistics.missingDetails > 0) {
                                    Text(
                                        "Без данных персонажа: ${statistics.missingDetails}. Эти анкеты не включены в предпочтения.",
                                        color = MaterialTheme.colorScheme.error
                                    )
                                }
                                // The group count is rows plus special groups after filtering,
                                // unlike the totals above.
                                Text(
                                    "Показано групп: ${rows.size + special.size}. Счётчики сводки включают все анкеты.",
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }
                        // The placeholder appears only when both the role rows and the special
                        // groups are empty.
                        if (rows.isEmpty() && special.isEmpty()) {
                            item(key = "empty") {
                                Text("Ничего не найдено")
                            }
                        }
                        // The "role-" and "special-" prefixes keep a role title and a special
                        // label with the same text from colliding. Titles must still be unique
                        // within rows, because LazyColumn rejects duplicate keys.
                        items(rows, key = { "role-" + it.title }) { row ->
                            val open = expanded == row.title
                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                // Tapping the open group collapses it; tapping another replaces
                                // the selection.
                                TextButton(onClick = { expanded = if (open) null else row.title }) {
                                    Text(row.title, style = MaterialTheme.typography.titleSmall)
                                }
                                if (open) {
                                    // Doctors list first and reserve choices; patients list who chose the
                                    // pathology. The assigned list (with draft edits) follows on every tab.
                                    if (state.tab == CaseStatsTab.DOCTOR) {
                                        // Each list passes row.title, so its checkboxes assign or
                                        // unassign this row's title for the current tab.
                                        StatsPeople("Основной выбор", row.primary, openCase, row.title, state, viewModel::toggle)
                                        StatsPeople("Запасной выбор", row.secondary, openCase, row.title, state, viewModel::toggle)
                                    } else {
                                        StatsPeople("Выбрали патологию", row.primary, openCase, row.title, state, viewModel::toggle)
                                    }
                                    StatsPeople(
                                        label = "Назначения с учётом правок",
                                        people = row.assigned,
                                        onCase = openCase,
                                        title = row.title,
                                        state = state,
                                        onToggle = viewModel::toggle
                                    )
                                }
                            }
                        }
                        items(special, key = { "special-" + it.label }) { group ->
                            val open = expanded == group.label
                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                TextButton(onClick = { expanded = if (open) null else group.label }) {
                                    Text(group.label, style = MaterialTheme.typography.titleSmall)
                                }
                                if (open) {
                                    // Special groups pass no title, state or toggle, so their
                                    // people have no checkboxes. Their open buttons also stay
                                    // enabled during a save, although openCase still ignores the
                                    // tap.
                                    StatsPeople(
                                        label = group.label,
                                        people = group.people,
                                        onCase = openCase
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // The save bar exists only while the draft has edits, and the progress bar only during
            // a save.
            if (state.draft.dirty) {
                if (state.saving) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Resetting from here clears leaveAfterDiscard, so confirming discards but
                    // stays on the screen.
                    OutlinedButton(
                        onClick = {
                            leaveAfterDiscard = false
                            showDiscard = true
                        },
                        enabled = !state.saving
                    ) { Text("Сбросить") }
                    // This requests a check rather than saving directly; viewModel.save is passed
                    // to CaseBatchDialog separately. The label shows the draft's case count.
                    Button(
                        onClick = viewModel::requestSave,
                        modifier = Modifier.weight(1f),
                        enabled = !state.loading && !state.saving
                    ) {
                        Text(
                            if (state.saving) "Сохраняем…"
                            else "Проверить · анкет: ${state.draft.caseCount}"
                        )
                    }
                }
            }
        }
    }

    // Confirming first hides the dialog, then discards the draft, and leaves only when requestBack
    // opened it. Dismissing keeps the draft and the screen.
    if (hasAccess && showDiscard) {
        AlertDialog(
            onDismissRequest = { showDiscard = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDiscard = false
                        viewModel.discard()
                        if (leaveAfterDiscard) onBack()
                    }
                ) { Text("Сбросить") }
            },
            dismissButton = {
                TextButton(onClick = { showDiscard = false }) { Text("Отмена") }
            },
            title = { Text("Сбросить изменения?") },
            text = { Text("Несохранённые назначения будут потеряны.") }
        )
    }

    if (hasAccess) {
        // Receives the state plus the save, dismissSave and undo callbacks; the trailing lambda
        // dismisses and then reloads, in that order.
        CaseBatchDialog(
            state,
            viewModel::save,
            viewModel::dismissSave,
            viewModel::undo
        ) {
            viewModel.dismissSave()
            viewModel.load()
        }
    }
}

/**
 * Prints the label with a count, then "Нет" when the list is empty, then one row per person. A
 * checkbox appears only when title, a state with a snapshot and onToggle are all given.
 */
@Composable
private fun StatsPeople(
    label: String,
    people: List<CaseStatsPerson>,
    onCase: (Long) -> Unit,
    title: String? = null,
    state: MasterCaseStatsState? = null,
    onToggle: ((Long, String) -> Unit)? = null
) {
    Text("$label: ${people.size}", style = MaterialTheme.typography.labelLarge)
    if (people.isEmpty()) {
        Text(
            "Нет",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
    people.forEach { person ->
        Row(modifier = Modifier.fillMaxWidth()) {
            if (title != null && state?.snapshot != null && onToggle != null) {
                Checkbox(
                    checked = state.draft.selected(state.snapshot, CaseBatchKey(person.caseId, state.tab)) == title,
                    onCheckedChange = { onToggle(person.caseId, title) },
                    enabled = !state.saving
                )
            }
            TextButton(
                onClick = { onCase(person.caseId) },
                modifier = Modifier.weight(1f),
                enabled = state?.saving != true
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    Text(person.player, style = MaterialTheme.typography.titleSmall)
                    // The character line is skipped when it is null or blank.
                    person.character?.takeIf { it.isNotBlank() }?.let { character ->
                        Text(character, style = MaterialTheme.typography.bodySmall)
                    }
                    // A null assignment is shown as "нет".
                    Text(
                        "Назначение: ${person.assigned ?: "нет"}",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                Text("→")
            }
        }
    }
}
