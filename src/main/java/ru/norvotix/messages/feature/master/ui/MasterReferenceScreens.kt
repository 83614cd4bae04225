/*
 * Two Compose screens for master-only reference materials: a searchable, filterable, paged list
 * and a detail card with fields, grouped links and deletion. Each screen collects its view model's
 * uiState, sends user actions back into the view model (search, filter, refresh, load more,
 * delete, confirm, cancel) and leaves navigation to callbacks from the caller. Loading starts only
 * when hasAccess is true; without access, both bodies show only an error message. On the detail
 * screen, back, edit, link and dialog navigation are checked against deletion.running, read from
 * the live uiState value when the click happens rather than from the value of the last
 * composition.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppHtmlContent
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.master.MasterReferenceDetailViewModel
import ru.norvotix.messages.feature.master.MasterReferenceListViewModel
import ru.norvotix.messages.feature.master.data.MasterReferenceKind
import ru.norvotix.messages.feature.master.data.ReferenceTarget
import ru.norvotix.messages.feature.master.data.connections
import ru.norvotix.messages.feature.master.data.displayName
import ru.norvotix.messages.feature.master.data.fields

@Composable
fun MasterReferenceListScreen(
    hasAccess: Boolean,
    onBack: () -> Unit,
    onOpen: (MasterReferenceKind, Long) -> Unit,
    onCreate: (MasterReferenceKind) -> Unit,
    viewModel: MasterReferenceListViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    // Keyed on hasAccess, so load runs on first composition when access is granted and again each
    // time hasAccess changes from false to true; changing it to false does not clear what is
    // already loaded.
    LaunchedEffect(hasAccess) { if (hasAccess) viewModel.load() }
    AppScreenScaffold(topBar = {
        AppTopBar(TopBarMode.Title(state.kind?.title ?: "Материалы мастерки", onBack)) {
            // The !! is reached only after the null check on kind in the same condition.
            if (hasAccess && state.kind != null) IconButton(onClick = { onCreate(state.kind!!) }) { Icon(Icons.Default.Add, "Создать: ${state.kind!!.singular}") }
            // Refresh is disabled while either the first load or a page load is running, so a
            // refresh can't start on top of one.
            if (hasAccess) IconButton(onClick = viewModel::refresh, enabled = !state.loading && !state.loadingMore) { Icon(Icons.Default.Refresh, "Обновить") }
        }
    }, scrollable = false) {
        // Returning from the content lambda keeps the top bar, whose actions carry their own
        // hasAccess checks, but skips the search field and list.
        if (!hasAccess) { AppErrorState("Материалы доступны только мастерам."); return@AppScreenScaffold }
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(value = state.query, onValueChange = viewModel::search, modifier = Modifier.fillMaxWidth(), label = { Text("Поиск") }, singleLine = true)
        // The first value of each pair goes to viewModel.filter and is compared with state.filter;
        // the second is only a label. On DEMONS, tapping "Н2" calls filter("H2"), and that chip is
        // selected once state.filter equals "H2". Other kinds, STORIES among them, get no chip
        // row.
        val filters = when (state.kind) {
            MasterReferenceKind.DEMONS -> listOf("all" to "Все", "H1" to "Н1", "H2" to "Н2", "H3" to "Н3")
            MasterReferenceKind.LOCATIONS,
            MasterReferenceKind.ITEMS,
            MasterReferenceKind.NPCS -> listOf("all" to "Все", "present" to "На игре", "absent" to "Нет на игре")
            else -> emptyList()
        }
        if (filters.isNotEmpty()) Row(
            Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            filters.forEach { (value, label) ->
                FilterChip(
                    selected = state.filter == value,
                    onClick = { viewModel.filter(value) },
                    label = { Text(label) }
                )
            }
        }
        when {
            // Loading is checked before error and error before empty, so an empty list during a
            // load shows the spinner, not "Ничего не найдено".
            state.loading -> AppLoadingState()
            state.error != null -> AppErrorState(state.error!!, onRetry = viewModel::refresh)
            state.visibleItems.isEmpty() -> AppEmptyState(title = "Ничего не найдено", subtitle = "Измените поиск или обновите список.")
            else -> {
                // For STORIES with a known total, the line compares loaded items with the total,
                // e.g. 20 loaded of 57 gives "Показано: 20 из 57"; otherwise it counts
                // visibleItems.
                Text(if (state.kind == MasterReferenceKind.STORIES && state.total != null) "Показано: ${state.items.size} из ${state.total}" else "Найдено: ${state.visibleItems.size}", style = MaterialTheme.typography.labelMedium)
                // weight(1f) gives the list the Column height left below the search field and
                // chips, so the list scrolls by itself.
                LazyColumn(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Item ids become LazyColumn keys, so they must be unique across all loaded
                    // pages.
                    items(state.visibleItems, key = { it.id }) { item ->
                        AppCard(
                            onClick = { onOpen(state.kind!!, item.id) }
                        ) {
                            Text(
                                item.displayName(state.kind!!),
                                modifier = Modifier.padding(12.dp),
                                style = MaterialTheme.typography.titleMedium
                            )
                        }
                    }
                    // The load-more row exists only while nextPage is non-null. A page error is
                    // shown above the button, and pressing the button again retries.
                    if (state.nextPage != null) {
                        item(key = "more") {
                            Column {
                                state.pageError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                                OutlinedButton(onClick = viewModel::more, modifier = Modifier.fillMaxWidth(), enabled = !state.loadingMore) {
                                    Text(if (state.loadingMore) "Загружаем…" else "Загрузить ещё")
                                }
                            }
                        }
                    }
                    // The string keys "more" and "bottom" can't collide with the Long item ids.
                    item(key = "bottom") {}
                }
            }
        }
        }
    }
}

@Composable
fun MasterReferenceDetailScreen(
    hasAccess: Boolean,
    onBack: () -> Unit,
    onTarget: (ReferenceTarget) -> Unit,
    onEdit: (MasterReferenceKind, Long) -> Unit,
    viewModel: MasterReferenceDetailViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    // Reads uiState.value when invoked, so a back press during deletion is ignored even if the
    // screen has not recomposed yet.
    val guardedBack = { if (!viewModel.uiState.value.deletion.running) onBack() }
    BackHandler(onBack = guardedBack)
    // Reloads with load(true) each time the screen resumes while hasAccess is true;
    // onPauseOrDispose is required by LifecycleResumeEffect and does nothing here.
    LifecycleResumeEffect(hasAccess) {
        if (hasAccess) viewModel.load(true)
        onPauseOrDispose { }
    }
    // Keyed on deleted, so back navigation fires once when deleted becomes true, not on every
    // recomposition.
    LaunchedEffect(state.deleted) { if (state.deleted) onBack() }
    AppScreenScaffold(topBar = {
        AppTopBar(TopBarMode.Title(state.item?.let { item -> state.kind?.let { kind -> item.displayName(kind) } } ?: state.kind?.singular ?: "Карточка", guardedBack)) {
            if (hasAccess && state.kind != null && state.item != null) {
                // Both enabled and the onClick check deletion.running; the onClick check uses the
                // live value.
                IconButton(onClick = { if (!viewModel.uiState.value.deletion.running) onEdit(state.kind!!, state.item!!.id) }, enabled = !state.loading && !state.deletion.running) { Icon(Icons.Default.Edit, "Редактировать") }
                IconButton(onClick = viewModel::requestDelete, enabled = !state.loading && !state.deletion.running) { Icon(Icons.Default.Delete, "Удалить") }
            }
            if (hasAccess) IconButton(onClick = { viewModel.load(true) }, enabled = !state.loading && !state.deletion.running) { Icon(Icons.Default.Refresh, "Обновить") }
        }
    }, scrollable = false) {
        if (!hasAccess) { AppErrorState("Материалы доступны только мастерам."); return@AppScreenScaffold }
        when {
            state.loading -> AppLoadingState()
            state.error != null -> AppErrorState(state.error!!, onRetry = { viewModel.load(true) })
            // With no error but no item or kind, the body stays empty.
            state.item == null || state.kind == null -> {}
            else -> {
                val item = state.item!!
                val kind = state.kind!!
                val fields = item.fields(kind)
                // groupBy keeps groups in order of first appearance and entries in their original
                // order, so headers follow the order from connections().
                val connections = item.connections().groupBy { it.group }
                LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    // Field labels are used as keys and must be unique within one item's fields.
                    items(fields, key = { it.label }) { field ->
                        Column {
                            Text(field.label, style = MaterialTheme.typography.titleMedium)
                            ReferenceText(field.value)
                        }
                    }
                    connections.forEach { (group, values) ->
                        item(key = "header-$group") {
                            HorizontalDivider()
                            Text(group, style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 12.dp))
                        }
                        // Keys combine group and index, e.g. the second entry of group "A" gets
                        // "A-1", so repeated labels in a group don't clash.
                        items(values.size, key = { "$group-$it" }) { index ->
                            val connection = values[index]
                            AppCard(
                                onClick = connection.target?.takeIf { !state.deletion.running }?.let { target -> { if (!viewModel.uiState.value.deletion.running) onTarget(target) } }
                            ) {
                                // The arrow marks entries that have a target to open.
                                Text("${connection.label}${if (connection.target != null) " →" else ""}", modifier = Modifier.padding(12.dp), style = MaterialTheme.typography.bodyMedium)
                            }
                        }
                    }
                    // Added only when there are no groups at all, after the fields.
                    if (connections.isEmpty()) item(key = "no-links") { Text("Связанных карточек нет.", style = MaterialTheme.typography.bodyMedium) }
                    item(key = "bottom") {}
                }
            }
        }
    }
    if (hasAccess) {
        // Composed whenever hasAccess is true, with state.deletion passed in. The target callback
        // is guarded like the others. The last callback calls cancelDelete before load(true), so
        // the deletion state is reset before the card reloads.
        MaterialDeleteDialog(
            state.deletion,
            viewModel::deleteConfirmed,
            viewModel::cancelDelete,
            { if (!viewModel.uiState.value.deletion.running) onTarget(it) },
            {
                viewModel.cancelDelete()
                viewModel.load(true)
            }
        )
    }
}

// Values containing HTML tags are rendered as rich content, everything else as selectable text.
@Composable
private fun ReferenceText(value: String) {
    // The pattern needs "<" followed directly by a letter, so "a < b" or "<3" stay plain text
    // while "<p>" or "<b class=x>" go to AppHtmlContent; blank plain values show "Не заполнено".
    if (Regex("<[a-zA-Z][^>]*>").containsMatchIn(value)) AppHtmlContent(value, Modifier.fillMaxWidth())
    else SelectionContainer { Text(value.ifBlank { "Не заполнено" }, style = MaterialTheme.typography.bodyMedium) }
}
