package ru.norvotix.messages.feature.master.ui

import androidx.activity.compose.BackHandler
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel
import ru.norvotix.messages.feature.master.PublicRolesMode

@Composable
fun MasterPublicRolesScreen(
    hasAccess: Boolean,
    onBack: () -> Unit,
    viewModel: MasterPublicRolesViewModel = hiltViewModel(),
) {
    val state = viewModel.uiState.collectAsState()
    // Saveable, so an open apply dialog survives configuration changes.
    val showDialogState = rememberSaveable { mutableStateOf(false) }
    var showDialog by showDialogState
    // The top bar and system back share this handler.
    val onBackClick = { backAction(viewModel, onBack, state, showDialogState) }
    // Back is intercepted while not on the list or while an operation is running
    val backEnabled = state.value.mode != PublicRolesMode.LIST || state.value.busy
    // When disabled, system back falls through to the next handler instead of reaching backAction.
    BackHandler(enabled = backEnabled, onBack = onBackClick)
    // Keyed on hasAccess, so load runs again each time access becomes true and never runs without
    // access.
    LaunchedEffect(hasAccess) {
        if (!hasAccess) return@LaunchedEffect
        viewModel.load()
    }
    AppScreenScaffold(
        topBar = {
            screenBody(
                onBack = onBackClick,
                state = state,
                hasAccess = hasAccess,
                viewModel = viewModel,
            )
        },
        scrollable = false,
        content = {
            scaffoldContent(
                hasAccess = hasAccess,
                viewModel = viewModel,
                state = state,
                onBack = onBackClick,
                scope = this,
            )
        },
    )
    // Gated on access as well, so losing access hides the dialog without resetting showDialog; it
    // reappears if access returns.
    if (hasAccess && showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = { confirmDialogContent(showDialog = showDialogState, viewModel = viewModel) },
            dismissButton = { dismissDialogContent(showDialog = showDialogState) },
            title = { Text("Публичные роли") },
            text = { Text("Применить изменения? Список ролей будет загружен из БД в сообщения после сохранения.") },
        )
    }
    // Needs a loaded original; with confirmDelete set but original null, no dialog shows and the
    // flag stays set.
    if (hasAccess && state.value.confirmDelete && state.value.original != null) {
        AlertDialog(
            onDismissRequest = viewModel::cancelDelete,
            confirmButton = {
                deleteConfirmContent(
                    viewModel = viewModel,
                    state = state,
                )
            },
            dismissButton = {
                deleteDismissContent(
                    viewModel = viewModel,
                    state = state,
                )
            },
            title = { Text("Удалить роль?") },
            text = {
                deleteTextContent(
                    state = state,
                )
            },
        )
    }
}
