/*
 * Shows the clinic-information screen from the view model's UI state. Whenever a detail is
 * selected, the detail view replaces the whole screen, and its back action clears the selection
 * rather than leaving. Otherwise a scaffold with a title bar wraps a body that picks one of four
 * states: loading, error, empty or a tappable list. Tapping a tile calls selectItem, and the error
 * state's retry calls loadList.
 */
package ru.norvotix.messages.feature.lore.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.lore.LoreViewModel
import ru.norvotix.messages.ui.component.content.ContentDetailScreen
import ru.norvotix.messages.ui.component.content.ContentListTile

@Composable
fun LoreScreen(
    onBack: () -> Unit,
    viewModel: LoreViewModel = hiltViewModel(),
) {
    // collectAsState recomposes this function each time uiState emits, so both the detail check
    // and the body branches always read the latest state.
    val state = viewModel.uiState.collectAsState()

    val selected = state.value.selectedDetail
    if (selected != null) {
        ContentDetailScreen(
            detail = selected,
            onBack = { viewModel.clearSelection() },
        )
        // Returning here skips the scaffold, so the outer onBack is never reachable while a detail
        // is open.
        return
    }

    AppScreenScaffold(
        topBar = {
            AppTopBar(
                mode = TopBarMode.Title(
                    title = "О клинике",
                    onBack = onBack,
                ),
            )
        },
        scrollable = false,
    ) {
        val value = state.value
        // Branch order sets priority: a state that is both loading and failed shows only the
        // spinner, and the empty message appears only with no error.
        when {
            value.isLoading -> {
                AppLoadingState()
            }

            value.error != null -> {
                AppErrorState(message = value.error!!, onRetry = viewModel::loadList)
            }

            value.items.isEmpty() -> {
                AppEmptyState(title = "Материалы не найдены")
            }

            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Compose requires unique keys in a lazy list, so two items with the same id
                    // make it throw; stable ids also preserve each row's state when the list
                    // changes.
                    items(value.items, key = { it.id }) { item ->
                        ContentListTile(
                            title = item.title,
                            icon = Icons.Default.Description,
                            onClick = { viewModel.selectItem(item) },
                        )
                    }
                }
            }
        }
    }
}
