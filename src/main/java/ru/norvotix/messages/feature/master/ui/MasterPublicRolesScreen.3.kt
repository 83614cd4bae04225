package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.feature.master.MasterPublicRolesState
import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel

// Closes the leave confirmation and navigates back.
internal fun confirmLeave(model: MasterPublicRolesViewModel, confirmState: MutableState<Boolean>) {
    setPublicRoleEditorFlag(confirmState, false)
    model.back()
}

@Composable
internal fun LeaveDialogDismissButton(confirmState: MutableState<Boolean>) {
    // Cancel only hides the confirmation and stays on this screen, unlike confirmLeave, which also
    // navigates back.
    TextButton(onClick = { setPublicRoleEditorFlag(confirmState, false) }) {
        Text("Продолжить")
    }
}

// Body of the delete confirmation: warning text, progress while deleting and the delete error.
@Composable
internal fun DeleteDialogText(state: State<MasterPublicRolesState>) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Throws if the state has no original role, so this text must only be shown for an
        // existing role.
        val original = screenState(state).original!!
        Text(
            "Роль «" + original.title +
                "» будет удалена. Связанные рабочие роли и их участие в сюжетах тоже удалятся. Чтобы только убрать роль с публичной страницы, отключите её видимость."
        )
        if (screenState(state).deleting) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        screenState(state).deleteError?.let {
            Text(it, color = MaterialTheme.colorScheme.error)
        }
    }
}

@Composable
internal fun DeleteDialogConfirmButton(model: MasterPublicRolesViewModel, state: State<MasterPublicRolesState>) {
    // Disabled while busy, so repeated taps cannot start a second delete while one is running.
    TextButton(onClick = model::deleteConfirmed, enabled = !screenState(state).busy) {
        Text(
            if (screenState(state).deleting) "Удаляем…" else "Удалить",
            color = MaterialTheme.colorScheme.error,
        )
    }
}

@Composable
internal fun DeleteDialogDismissButton(model: MasterPublicRolesViewModel, state: State<MasterPublicRolesState>) {
    // Also disabled while busy, so the dialog stays open until the operation ends and any delete
    // error can appear in it.
    TextButton(onClick = model::cancelDelete, enabled = !screenState(state).busy) {
        Text("Отмена")
    }
}
