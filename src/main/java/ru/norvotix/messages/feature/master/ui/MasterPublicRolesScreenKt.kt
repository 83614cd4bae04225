package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto
import ru.norvotix.messages.feature.master.MasterPublicRolesState
import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel
import ru.norvotix.messages.feature.master.data.PublicRoleOptions

// Lays out the public roles list: search field, filter chips, status texts
// and the scrollable list of roles.
@Composable
internal fun PublicRolesList(state: MasterPublicRolesState, model: MasterPublicRolesViewModel) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(state.query, model::search,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Найти по имени") },
            singleLine = true)
        // Chip index 0 is the added "all types" entry with a null type, so the label for any other
        // chip reads PublicRoleOptions.types[index - 1]. For example, index 2 shows the label of
        // types[1].
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            (listOf<String?>(null) + PublicRoleOptions.types.map { it.first }).forEachIndexed { index, type ->
                FilterChip(
                    selected = state.type == type,
                    onClick = { model.filterType(type) },
                    label = { Text(if (type == null) "Все типы" else PublicRoleOptions.types[index - 1].second) }
                )
            }
        }
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // A null visibility means no visibility filter. True and false select visible and
            // hidden roles.
            listOf(null to "Любая видимость", true to "Видимые", false to "Скрытые").forEach { (visibility, label) ->
                FilterChip(
                    selected = state.visibility == visibility,
                    onClick = { model.filterVisibility(visibility) },
                    label = { Text(label) }
                )
            }
        }

        if (state.loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        state.listError?.let {
            Text(it, color = MaterialTheme.colorScheme.error)
            // Retry is disabled while loading so a refresh can't be started twice.
            TextButton(onClick = model::refresh, enabled = !state.loading) { Text("Повторить") }
        }
        state.message?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
        Text("Показано: ${state.visibleItems.size} из ${state.items.size}", style = MaterialTheme.typography.bodySmall)

        // weight(1f) gives the list the remaining height, so the search field and chips stay fixed
        // above it.
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // The empty state appears only when loading has finished and there is no list error.
            // This keeps it from flashing during a load or showing beside the error text.
            if (state.visibleItems.isEmpty() && !state.loading && state.listError == null) item {
                AppEmptyState(title = "Роли не найдены", subtitle = "Измените фильтры или создайте новую роль.")
                OutlinedButton(model::resetFilters, Modifier.fillMaxWidth()) {
                    Text("Сбросить фильтры")
                }
            }
            // Keying items by id keeps each card's state when filters reorder the list. Compose
            // throws if two roles share an id.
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
            role.department?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            Text(
                "${PublicRoleOptions.typeLabel(role.roleType)} · Порядок показа: ${role.order ?: "—"} · " +
                    if (role.isVisible == true) "Видимая" else "Скрытая",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
