package ru.norvotix.messages.feature.master.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.master.MasterTagsState
import ru.norvotix.messages.feature.master.MasterTagsViewModel
import ru.norvotix.messages.feature.master.TagMode
import ru.norvotix.messages.feature.master.data.ReferenceTarget
import ru.norvotix.messages.feature.master.data.TAG_COLORS
import ru.norvotix.messages.feature.master.data.referenceUsageConnections

/**
 * Tag wiki: the list, one tag with the cards and roles that use it, and the tag form.
 */
@Composable
fun MasterTagsScreen(
    hasAccess: Boolean,
    onBack: () -> Unit,
    onOpenReference: (ReferenceTarget) -> Unit,
    viewModel: MasterTagsViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    var confirmDiscard by rememberSaveable { mutableStateOf(false) }
    val colorsOpen = rememberSaveable { mutableStateOf(false) }
    // Unsaved edits ask first; the view model steps back edit → card → list.
    val back = {
        when {
            state.mode == TagMode.LIST -> onBack()
            state.busy -> Unit
            state.dirty -> confirmDiscard = true
            else -> viewModel.back()
        }
    }
    BackHandler(enabled = state.mode != TagMode.LIST, onBack = back)
    // Usage changes elsewhere (roles, stories), so the list or the open tag reloads on every return.
    LifecycleResumeEffect(hasAccess) {
        if (hasAccess) viewModel.resume()
        MasterTagsScreenPauseOrDispose(this)
    }
    val openTarget = remember(viewModel, onOpenReference) { MasterTagsScreenNavigate(viewModel, onOpenReference) }
    AppScreenScaffold(
        topBar = {
            AppTopBar(
                TopBarMode.Title(
                    when (state.mode) {
                        TagMode.LIST -> "Теги"
                        TagMode.DETAIL -> state.original?.name ?: "Тег"
                        TagMode.EDIT -> if (state.original == null) "Новый тег" else "Редактирование тега"
                    },
                    back,
                ),
            ) {
                if (hasAccess) TagsActions(state, viewModel)
            }
        },
        scrollable = false,
    ) {
        if (!hasAccess) {
            AppErrorState("Теги доступны только мастерам.")
            return@AppScreenScaffold
        }
        when (state.mode) {
            TagMode.LIST -> TagsList(state, viewModel)
            TagMode.DETAIL -> TagDetail(state, viewModel, openTarget)
            TagMode.EDIT -> TagForm(state, viewModel, colorsOpen)
        }
    }
    if (!hasAccess) return
    if (confirmDiscard) {
        AlertDialog(
            onDismissRequest = { confirmDiscard = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmDiscard = false
                    viewModel.back()
                }) { Text("Отменить изменения") }
            },
            dismissButton = { TextButton(onClick = { confirmDiscard = false }) { Text("Продолжить") } },
            title = { Text("Отменить изменения?") },
            text = { Text("Изменения тега ещё не сохранены.") },
        )
    }
    if (colorsOpen.value && state.mode == TagMode.EDIT && state.draft != null) {
        val draft = state.draft!!
        AlertDialog(
            onDismissRequest = { colorsOpen.value = false },
            confirmButton = { TextButton(onClick = { colorsOpen.value = false }) { Text("Закрыть") } },
            title = { Text("Цвет тега") },
            text = {
                LazyColumn {
                    items(TAG_COLORS.size) { index ->
                        with(TagItemContent(TAG_COLORS, viewModel, draft, colorsOpen)) { Content(index) }
                    }
                }
            },
        )
    }
    MaterialDeleteDialog(
        state.deletion,
        viewModel::deleteConfirmed,
        viewModel::cancelDelete,
        openTarget,
        {
            viewModel.cancelDelete()
            state.selectedId?.let(viewModel::open)
        },
        "Удалить тег?",
    )
}

@Composable
private fun RowScope.TagsActions(state: MasterTagsState, viewModel: MasterTagsViewModel) {
    when (state.mode) {
        TagMode.LIST -> {
            IconButton(onClick = MasterTagsScreenRefresh(viewModel), enabled = !state.loading) {
                Icon(Icons.Default.Refresh, contentDescription = "Обновить теги")
            }
            IconButton(onClick = MasterTagsScreenCreate(viewModel)) { Icon(Icons.Default.Add, contentDescription = "Создать тег") }
        }
        TagMode.DETAIL -> {
            IconButton(onClick = { state.selectedId?.let(viewModel::open) }, enabled = !state.busy && !state.detailLoading) {
                Icon(Icons.Default.Refresh, contentDescription = "Обновить использование")
            }
            IconButton(onClick = MasterTagsScreenEdit(viewModel), enabled = state.original != null && !state.busy) {
                Icon(Icons.Default.Edit, contentDescription = "Редактировать тег")
            }
            IconButton(onClick = MasterTagsScreenRequestDelete(viewModel), enabled = state.original?.usages != null && !state.busy) {
                Icon(Icons.Default.Delete, contentDescription = "Удалить тег")
            }
        }
        TagMode.EDIT -> Unit
    }
}

@Composable
private fun TagsList(state: MasterTagsState, viewModel: MasterTagsViewModel) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = state.query,
            onValueChange = viewModel::search,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Поиск по названию и описанию") },
            singleLine = true,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilterChip(selected = !state.byUsage, onClick = { viewModel.sort(false) }, label = { Text("По названию") })
            FilterChip(selected = state.byUsage, onClick = { viewModel.sort(true) }, label = { Text("По использованию") })
        }
        state.message?.let { Text(it, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall) }
        when {
            state.loading && state.items.isEmpty() -> AppLoadingState()
            state.listError != null -> AppErrorState(state.listError, onRetry = MasterTagsScreenRefresh(viewModel))
            state.visibleItems.isEmpty() -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                AppEmptyState(title = if (state.items.isEmpty()) "Тегов пока нет" else "Ничего не найдено")
                Button(onClick = TagsListCreate(viewModel)) { Text("Создать тег") }
            }
            else -> LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                if (state.loading) item(key = "loading") { LinearProgressIndicator(Modifier.fillMaxWidth()) }
                items(state.visibleItems, key = { it.id }) { tag ->
                    AppCard(onClick = remember(viewModel, tag) { TagsListOpenTag(viewModel, tag) }) {
                        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                ColorDot(tag.color.orEmpty())
                                Text(tag.name, Modifier.weight(1f).padding(start = 10.dp), style = MaterialTheme.typography.titleMedium)
                                tag.usageCount?.let { Text("Использований: $it", style = MaterialTheme.typography.labelMedium) }
                            }
                            tag.description?.takeIf { it.isNotBlank() }?.let { Text(it, maxLines = 2, style = MaterialTheme.typography.bodySmall) }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun TagDetail(state: MasterTagsState, viewModel: MasterTagsViewModel, openTarget: (ReferenceTarget) -> Unit) {
    val tag = state.original
    when {
        state.detailLoading && tag == null -> AppLoadingState()
        state.detailError != null && tag == null -> AppErrorState(state.detailError, onRetry = { state.selectedId?.let(viewModel::open) })
        tag != null -> LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            if (state.detailLoading || state.saving) item(key = "progress") { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            item(key = "head") {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        ColorDot(tag.color.orEmpty())
                        Text(tag.color?.takeIf { it.isNotBlank() } ?: "Без цвета", Modifier.padding(start = 10.dp))
                    }
                    Text(tag.description?.takeIf { it.isNotBlank() } ?: "Описание не заполнено.", style = MaterialTheme.typography.bodyMedium)
                    state.message?.let { Text(it, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall) }
                    state.usageError?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
                    state.detailError?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
                }
            }
            val usages = tag.usages
            if (usages == null) {
                item(key = "no-usage") { Text("Сведения об использовании пока не загружены. Обновите карточку.") }
            } else {
                item(key = "count") {
                    HorizontalDivider()
                    Text("Использований: ${tag.usageCount ?: 0}", Modifier.padding(top = 8.dp), style = MaterialTheme.typography.titleSmall)
                }
                referenceUsageConnections(usages).groupBy { it.group }.forEach { (group, connections) ->
                    item(key = "group-$group") { Text(group, style = MaterialTheme.typography.titleSmall) }
                    items(connections.size, key = { "$group-$it" }) { index ->
                        val connection = connections[index]
                        AppCard(onClick = connection.target?.let { target -> { openTarget(target) } }) {
                            Text("${connection.label}${if (connection.target != null) " →" else ""}", Modifier.padding(12.dp))
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun TagForm(state: MasterTagsState, viewModel: MasterTagsViewModel, colorsOpen: MutableState<Boolean>) {
    val draft = state.draft ?: return
    val enabled = !state.busy
    LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item(key = "name") {
            OutlinedTextField(
                value = draft.name,
                onValueChange = { viewModel.change(draft.copy(name = it)) },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                label = { Text("Название") },
                singleLine = true,
            )
        }
        item(key = "color") {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ColorDot(draft.color)
                    OutlinedTextField(
                        value = draft.color,
                        onValueChange = { viewModel.change(draft.copy(color = it)) },
                        modifier = Modifier.weight(1f).padding(start = 10.dp),
                        enabled = enabled,
                        label = { Text("Цвет #RRGGBB") },
                        supportingText = { Text("Пустое поле — без цвета") },
                        singleLine = true,
                    )
                }
                OutlinedButton(onClick = { colorsOpen.value = true }, enabled = enabled) { Text("Выбрать цвет") }
            }
        }
        item(key = "description") {
            OutlinedTextField(
                value = draft.description,
                onValueChange = { viewModel.change(draft.copy(description = it)) },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                label = { Text("Описание") },
                minLines = 3,
            )
        }
        item(key = "save") {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                state.saveError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                Button(onClick = viewModel::save, enabled = state.canSave, modifier = Modifier.fillMaxWidth()) {
                    Text(if (state.saving) "Сохраняем…" else "Сохранить")
                }
            }
        }
    }
}

/**
 * A round swatch of a "#RRGGBB" colour; an empty or unreadable value shows an empty ring.
 */
@Composable
internal fun ColorDot(color: String) {
    val fill = runCatching { Color(android.graphics.Color.parseColor(color.trim())) }.getOrNull()
    Box(
        Modifier
            .size(18.dp)
            .border(1.dp, MaterialTheme.colorScheme.outline, CircleShape)
            .background(fill ?: Color.Transparent, CircleShape),
    )
}

/**
 * Follows a usage link, unless a delete is running (the dialog must stay with its result).
 */
internal fun navigate(viewModel: MasterTagsViewModel, onTarget: (ReferenceTarget) -> Unit, target: ReferenceTarget) {
    if (!viewModel.uiState.value.deletion.running) onTarget(target)
}
