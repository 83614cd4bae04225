/*
 * Lists role applications for masters from MasterCaseListViewModel state. It reloads on entry,
 * offers type filter chips and an unread total, and opens statistics or a single case through
 * callbacks. The body chooses a spinner, an error, an empty state, or the list in that order. A
 * reload error over an existing list shows as a line above it. CaseCard builds each row's title,
 * type and assignment summary from the nullable fields of the list item.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.data.dto.MasterCaseListItemDto
import ru.norvotix.messages.feature.master.MasterCaseFilter
import ru.norvotix.messages.feature.master.MasterCaseListViewModel

/** The players' role applications for masters: filter by type, unread marks, open a case or the statistics. */
@Composable
fun MasterCaseListScreen(
    onOpenCase: (Long) -> Unit,
    onOpenStats: () -> Unit,
    onBack: () -> Unit,
    viewModel: MasterCaseListViewModel = hiltViewModel(),
) {
    // Every change from load or setFilter recomposes the screen.
    val state by viewModel.uiState.collectAsState()

    // Loads on every entry, so read marks and assignments are fresh after returning from a case.
    LaunchedEffect(Unit) { viewModel.load() }

    AppScreenScaffold(
        topBar = {
            AppTopBar(
                mode = TopBarMode.Title("Анкеты", onBack),
                actions = {
                    IconButton(onClick = onOpenStats, content = MasterCaseListIcons.statisticsIcon)
                    IconButton(onClick = viewModel::load, enabled = !state.isLoading) {
                        Icon(Icons.Default.Refresh, contentDescription = "Обновить анкеты")
                    }
                },
            )
        },
        scrollable = false,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each chip is selected when its filter equals state.filter. Tapping one hands the
            // filter to the view model.
            listOf(MasterCaseFilter.ALL to "Все", MasterCaseFilter.DOCTOR to "Врачи", MasterCaseFilter.PATIENT to "Пациенты")
                .forEach { (filter, label) ->
                    FilterChip(
                        selected = state.filter == filter,
                        onClick = { viewModel.setFilter(filter) },
                        label = { Text(label) },
                    )
                }
        }
        // The count is shown even when zero.
        Text("Непрочитанных анкет: ${state.unreadCount}", style = MaterialTheme.typography.labelMedium)
        when {
            // Cases already shown stay during a reload; the spinner only replaces an empty list.
            state.isLoading && state.cases.isEmpty() -> AppLoadingState(Modifier.fillMaxSize())
            // A full-screen error appears only when no cases are held. The !! relies on the null
            // check in the same condition.
            state.error != null && state.cases.isEmpty() -> AppErrorState(state.error!!, viewModel::load, Modifier.fillMaxSize())
            // Reached only with no cases and no error, that is, after a load that returned an
            // empty list.
            state.cases.isEmpty() -> AppEmptyState(title = "Анкет пока нет", subtitle = "Анкеты появятся, когда игроки их отправят.")
            else -> {
                // With cases already shown, a failed reload shows its error above the kept list.
                state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                // weight(1f) lets the list take the space left under the chips and the count.
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Keying by case id keeps rows stable when a reload replaces the list.
                    items(state.cases, key = { it.id }) { item ->
                        CaseCard(item) { onOpenCase(item.id) }
                    }
                }
            }
        }
    }
}

@Composable
private fun CaseCard(item: MasterCaseListItemDto, onClick: () -> Unit) {
    // case may be null; every field read from it below falls back to nothing.
    val body = item.case
    // Any type other than "doctor" is shown as a patient.
    val doctor = item.caseType == "doctor"
    // A doctor shows its assigned role. A patient shows up to three assigned diseases, and nulls
    // are dropped: a patient with only H1 and H3 set shows those two.
    val assigned = if (doctor) {
        listOfNotNull(body?.assignedRole)
    } else {
        listOfNotNull(body?.assignedH1Disease, body?.assignedH2Disease, body?.assignedH3Disease)
    }
    // hasUnread is nullable, so only an explicit true highlights the card.
    AppCard(onClick = onClick, highlighted = item.hasUnread == true) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                item.masterPlayerName?.takeIf { it.isNotBlank() } ?: item.user?.name ?: "Анкета #${item.id}",
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                (if (doctor) "Врач" else "Пациент") + (body?.characterName?.takeIf { it.isNotBlank() }?.let { " · $it" } ?: ""),
                style = MaterialTheme.typography.bodySmall,
            )
            Text(
                if (assigned.isEmpty()) "Назначение: нет" else "Назначение: ${assigned.joinToString(", ")}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // The extra line appears only when hasUnread is true; null gives none.
            if (item.hasUnread == true) {
                Text("Есть непрочитанные изменения", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
