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
    // Saveable, so an open leave dialog survives configuration changes.
    val showDialogState = rememberSaveable { mutableStateOf(false) }
    var showDialog by showDialogState
    // The top bar and system back share this handler.
    val onBackClick = { handleBack(viewModel, onBack, state, showDialogState) }
    // Back is intercepted while not on the list or while an operation is running
    val backEnabled = state.value.mode != PublicRolesMode.LIST || state.value.busy
    // When disabled, system back falls through to the next handler instead of reaching handleBack.
    BackHandler(enabled = backEnabled, onBack = onBackClick)
    // Keyed on hasAccess, so load runs again each time access becomes true and never runs without
    // access.
    LaunchedEffect(hasAccess) {
        if (!hasAccess) return@LaunchedEffect
        viewModel.load()
    }
    AppScreenScaffold(
        topBar = {
            MasterPublicRolesTopBar(
                onClose = onBackClick,
                state = state,
                hasAccess = hasAccess,
                model = viewModel,
            )
        },
        scrollable = false,
        content = {
            ScreenContent(
                hasAccess = hasAccess,
                model = viewModel,
                state = state,
                onClose = onBackClick,
                scope = this,
            )
        },
    )
    // Gated on access as well, so losing access hides the dialog without resetting showDialog; it
    // reappears if access returns.
    if (hasAccess && showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = { ActionButton(confirmVisible = showDialogState, model = viewModel) },
            dismissButton = { LeaveDialogDismissButton(confirmState = showDialogState) },
            title = { Text("Отменить изменения?") },
            text = { Text("Несохранённые изменения роли будут потеряны.") },
        )
    }
    // Needs a loaded original; with confirmDelete set but original null, no dialog shows and the
    // flag stays set.
    if (hasAccess && state.value.confirmDelete && state.value.original != null) {
        AlertDialog(
            onDismissRequest = viewModel::cancelDelete,
            confirmButton = {
                DeleteDialogConfirmButton(
                    model = viewModel,
                    state = state,
                )
            },
            dismissButton = {
                DeleteDialogDismissButton(
                    model = viewModel,
                    state = state,
                )
            },
            title = { Text("Удалить роль?") },
            text = {
                DeleteDialogText(
                    state = state,
                )
            },
        )
    }
}
