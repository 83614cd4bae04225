/*
 * Lists roles for masters from MasterRoleListViewModel state. It reloads on entry and from the
 * refresh button, which is disabled while loading. A tap on a role hands its id to onOpenRole. The
 * body chooses a spinner, an error, an empty state, or the list. Each card shows the title and a
 * line built from the type label and department.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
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
import ru.norvotix.messages.feature.master.MasterRoleListViewModel
import ru.norvotix.messages.feature.master.data.PublicRoleOptions

/** The closed roles for masters; a role opens its working fields. */
@Composable
fun MasterRoleListScreen(
    onOpenRole: (Long) -> Unit,
    onBack: () -> Unit,
    viewModel: MasterRoleListViewModel = hiltViewModel(),
) {
    // Every state change from load recomposes the screen.
    val state by viewModel.uiState.collectAsState()

    // Keyed on Unit, so it loads each time the screen enters composition.
    LaunchedEffect(Unit) { viewModel.load() }

    AppScreenScaffold(
        topBar = {
            AppTopBar(
                mode = TopBarMode.Title("Роли", onBack),
                actions = {
                    IconButton(onClick = viewModel::load, enabled = !state.isLoading) {
                        Icon(Icons.Default.Refresh, contentDescription = "Обновить роли")
                    }
                },
            )
        },
        scrollable = false,
    ) {
        when {
            // Roles already shown stay during a reload; a failed reload keeps them and shows the error above.
            state.isLoading && state.roles.isEmpty() -> AppLoadingState(Modifier.fillMaxSize())
            // A full-screen error with retry appears only while no roles are held. The !! relies
            // on the null check in the same condition.
            state.error != null && state.roles.isEmpty() -> AppErrorState(state.error!!, viewModel::load, Modifier.fillMaxSize())
            // Reached after a successful load that returned no roles.
            state.roles.isEmpty() -> AppEmptyState(title = "Ролей пока нет", subtitle = "Роли создаются в публичной сетке ролей.")
            else -> {
                state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                // weight(1f) lets the list take the space under the error line when one is shown.
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Keying by role id keeps rows stable across reloads.
                    items(state.roles, key = { it.id }) { role ->
                        AppCard(onClick = { onOpenRole(role.id) }) {
                            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(role.title, style = MaterialTheme.typography.titleMedium)
                                Text(
                                    listOfNotNull(
                                        role.roleTypeLabel ?: PublicRoleOptions.typeLabel(role.roleType),
                                        role.department?.takeIf { it.isNotBlank() },
                                    ).joinToString(" · "),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
