/*
 * Shows the rules list held in RulesViewModel's state and swaps the whole screen for a section's
 * detail once one is selected. State is collected from the view model, a load is requested when
 * the screen enters composition, and taps and back presses go back to the view model as selection
 * changes. While no detail is selected, the body shows exactly one of four states (loading, error,
 * empty or grouped list), and the refresh action reloads from any of them.
 */
package ru.norvotix.messages.feature.rules.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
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
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.rules.RulesViewModel
import ru.norvotix.messages.ui.component.content.ContentDetailScreen
import ru.norvotix.messages.ui.component.content.ContentListTile

/** Rules grouped by section headers; selecting a section opens its detail. */
@Composable
fun RulesScreen(
    onBack: () -> Unit,
    viewModel: RulesViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()

    // The effect is keyed on the view model, so recomposition alone does not reload. It is
    // declared before the early return, so it stays in composition while a detail is open, and
    // closing the detail does not reload the list.
    LaunchedEffect(viewModel) {
        viewModel.loadList()
    }

    // Back is intercepted only while a detail is open; otherwise it passes to outer handlers,
    // while the top bar's arrow calls onBack directly.
    BackHandler(uiState.selectedDetail != null) { viewModel.clearSelection() }

    if (uiState.selectedDetail != null) {
        ContentDetailScreen(
            uiState.selectedDetail!!,
            { viewModel.clearSelection() },
        )
        // The detail replaces the scaffold entirely, so no list top bar or refresh button is shown
        // with it.
        return
    }

    AppScreenScaffold(
        topBar = {
            AppTopBar(
                mode = TopBarMode.Title("Правила", onBack),
                actions = {
                    IconButton(
                        onClick = viewModel::loadList,
                        enabled = !uiState.isLoading,
                    ) { Icon(Icons.Filled.Refresh, "Обновить") }
                },
            )
        },
        Modifier,
        false,
    ) {
        // Branch order sets priority: loading hides any stale error, and the empty message appears
        // only when there is neither loading nor an error.
        when {
            uiState.isLoading -> AppLoadingState()
            uiState.error != null -> AppErrorState(uiState.error!!, viewModel::loadList)
            uiState.groups.isEmpty() -> AppEmptyState(
                title = "Нет доступных правил",
                subtitle = "Здесь отображаются общие правила и разделы, доступные по допуску персонажа.",
            )
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each group adds one unkeyed header item followed by its sections keyed by id, so
                // section ids must be unique across all groups, since LazyColumn rejects duplicate
                // keys.
                uiState.groups.forEach { group ->
                    item {
                        Text(
                            text = group.name.uppercase(),
                            style = MaterialTheme.typography.labelLarge.copy(letterSpacing = 1.sp),
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.padding(start = 4.dp, top = 12.dp, bottom = 2.dp),
                        )
                    }
                    items(group.sections, key = { it.id }) { section ->
                        ContentListTile(
                            title = section.title,
                            icon = Icons.Filled.Description,
                            onClick = { viewModel.selectSection(section) },
                        )
                    }
                }
                // A trailing spacer after the last group leaves extra room below the final tile.
                item { Spacer(Modifier.height(8.dp)) }
            }
        }
    }
}
