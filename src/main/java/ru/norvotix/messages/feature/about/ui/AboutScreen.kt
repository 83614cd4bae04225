/*
 * Renders an information screen driven by AboutViewModel's uiState. When the state holds a
 * selected detail, that detail replaces the whole screen. Otherwise a titled scaffold shows a
 * loader, an error with retry, an empty message, or a list of tiles. Tapping a tile calls
 * selectItem, and back from the detail calls clearSelection rather than onBack.
 */
package ru.norvotix.messages.feature.about.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.about.AboutViewModel
import ru.norvotix.messages.ui.component.content.ContentDetailScreen
import ru.norvotix.messages.ui.component.content.ContentListTile

@Composable
fun AboutScreen(
    onBack: () -> Unit,
    viewModel: AboutViewModel = hiltViewModel()
) {
    // collectAsState recomposes this function each time uiState emits a new value.
    val state by viewModel.uiState.collectAsState()

    // The early return skips the scaffold, so the detail view takes the whole screen until
    // clearSelection empties selectedDetail.
    state.selectedDetail?.let { detail ->
        ContentDetailScreen(detail = detail, onBack = { viewModel.clearSelection() })
        return
    }

    AppScreenScaffold(
        topBar = { AppTopBar(TopBarMode.Title("Орг. информация", onBack)) },
        scrollable = false
    ) {
        // Branch order sets priority: if isLoading is true while error is also set, only the
        // loader shows.
        when {
            state.isLoading -> AppLoadingState()
            // The !! is needed because a delegated property is not smart-cast after the null check
            // above; loadList serves as the retry action.
            state.error != null -> AppErrorState(state.error!!, viewModel::loadList)
            state.items.isEmpty() -> AppEmptyState(title = "Материалы не найдены")
            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Keying by id keeps each row's identity across list updates, so ids must be
                    // unique, since duplicate keys make LazyColumn throw.
                    items(state.items, key = { it.id }) { item ->
                        ContentListTile(
                            title = item.title,
                            icon = Icons.Default.Description,
                            onClick = { viewModel.selectItem(item) }
                        )
                    }
                }
            }
        }
    }
}
