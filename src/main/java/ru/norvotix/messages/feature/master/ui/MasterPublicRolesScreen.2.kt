package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.master.MasterPublicRolesState
import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel
import ru.norvotix.messages.feature.master.PublicRolesMode

// Back press: asks to confirm unsaved changes, leaves the card or editor, or closes the screen.
internal fun handleBack(model: MasterPublicRolesViewModel, onClose: () -> Unit, state: State<MasterPublicRolesState>, confirmVisible: MutableState<Boolean>) {
    // While an operation is busy, back is ignored entirely; nothing is closed or confirmed.
    if (!screenState(state).busy) {
        // Unsaved changes are checked before the mode, so leaving the editor or the card with
        // edits pending always asks for confirmation first.
        if (screenState(state).dirty) {
            setPublicRoleEditorFlag(confirmVisible, true)
        } else if (screenState(state).mode != PublicRolesMode.LIST) {
            model.back()
        } else {
            onClose()
        }
    }
}

@Composable
fun MasterPublicRolesTopBar(onClose: () -> Unit, state: State<MasterPublicRolesState>, hasAccess: Boolean, model: MasterPublicRolesViewModel) {
    val title: String
    when (screenState(state).mode) {
        PublicRolesMode.LIST -> title = "Публичная сетка ролей"
        PublicRolesMode.DETAIL -> title = "Карточка роли"
        // A null original means the editor is creating a role rather than changing one.
        PublicRolesMode.EDIT -> title = if (screenState(state).original == null) "Новая роль" else "Редактирование роли"
    }

    AppTopBar(TopBarMode.Title(title, onClose)) { TopBarActions(hasAccess, state, model, this) }
}

@Composable
private fun TopBarActions(hasAccess: Boolean, state: State<MasterPublicRolesState>, model: MasterPublicRolesViewModel, scope: RowScope) {
    if (hasAccess && screenState(state).mode == PublicRolesMode.LIST) {
        // Adding is also blocked while the list loads, but refresh stays enabled then.
        IconButton(model::create, enabled = !screenState(state).loading && !screenState(state).busy) {
            Icon(Icons.Default.Add, contentDescription = null)
        }
        IconButton(model::refresh, enabled = !screenState(state).busy) {
            Icon(Icons.Default.Refresh, contentDescription = null)
        }
    }
    // Edit and delete need a loaded original; without one the card shows no actions.
    if (hasAccess && screenState(state).mode == PublicRolesMode.DETAIL && screenState(state).original != null) {
        IconButton(model::edit, enabled = !screenState(state).busy) {
            Icon(Icons.Default.Edit, contentDescription = null)
        }
        IconButton(model::requestDelete, enabled = !screenState(state).busy) {
            Icon(Icons.Default.Delete, contentDescription = null)
        }
    }
}

@Composable
fun ScreenContent(hasAccess: Boolean, state: State<MasterPublicRolesState>, model: MasterPublicRolesViewModel, onClose: () -> Unit, scope: ColumnScope) {
    // Access is checked first, so no mode shows content without it.
    if (!hasAccess) {
        AppErrorState("Управление сеткой ролей доступно только мастерам и администраторам.")
    } else if (screenState(state).mode == PublicRolesMode.LIST) {
        PublicRolesList(screenState(state), model)
    } else if (screenState(state).detailLoading) {
        AppLoadingState()
    } else if (screenState(state).detailError != null) {
        AppErrorState(screenState(state).detailError!!, {
            // Retry reopens the selected role; with no selection the retry does nothing.
            val selectedId = screenState(state).selectedId
            if (selectedId != null) {
                model.open(selectedId)
            }
        })
    } else if (screenState(state).mode == PublicRolesMode.EDIT) {
        PublicRoleEditor(screenState(state), model, onClose)
    } else {
        // A card with no original renders nothing.
        if (screenState(state).original != null) {
            PublicRoleDetail(screenState(state), model::edit)
        }
    }
}

@Composable
fun ActionButton(confirmVisible: MutableState<Boolean>, model: MasterPublicRolesViewModel) {
    TextButton({ confirmLeave(model, confirmVisible) }) { Text(text = "Отменить изменения") }
}

internal fun screenState(state: State<MasterPublicRolesState>): MasterPublicRolesState {
    return state.value
}
