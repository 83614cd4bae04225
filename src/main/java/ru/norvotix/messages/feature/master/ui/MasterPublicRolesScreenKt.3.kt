package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import ru.norvotix.messages.R
import ru.norvotix.messages.feature.master.MasterPublicRolesState
import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel
import ru.norvotix.messages.feature.master.data.PublicRoleDraft
import ru.norvotix.messages.feature.master.data.PublicRoleOptions

// Read and write the flag that keeps the department picker of the editor open.
private fun publicRoleEditorFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Setting false closes the department picker; it is visible outside this file, unlike the reader.
 */
internal fun setPublicRoleEditorFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Each setter sends the model a copy of the given draft with one field replaced; every other field
 * keeps that draft's value.
 */
private fun changeFirstField(model: MasterPublicRolesViewModel, draft: PublicRoleDraft, value: String) {
    model.change(draft.copy(ad = value))
}

/**
 * Unlike the other time setters, this one passes null through to wdClockIn.
 */
private fun changeThirdField(model: MasterPublicRolesViewModel, draft: PublicRoleDraft, value: String?) {
    model.change(draft.copy(wdClockIn = value))
}

private fun changeFourthField(model: MasterPublicRolesViewModel, draft: PublicRoleDraft, value: String) {
    model.change(draft.copy(wdClockOut = value))
}

private fun changeFifthField(model: MasterPublicRolesViewModel, draft: PublicRoleDraft, value: String) {
    model.change(draft.copy(weClockIn = value))
}

private fun changeSixthField(model: MasterPublicRolesViewModel, draft: PublicRoleDraft, value: String) {
    model.change(draft.copy(weClockOut = value))
}

private fun changeSeventhField(model: MasterPublicRolesViewModel, draft: PublicRoleDraft, value: Boolean) {
    model.change(draft.copy(bIsActive = value))
}

@Composable
private fun PublicRoleEditorDepartments(
    model: MasterPublicRolesViewModel,
    draft: PublicRoleDraft,
    state: MutableState<Boolean>
) {
    LazyColumn {
        // Departments are keyed by their own text, so the list must not hold the same department
        // twice: LazyColumn throws on duplicate keys.
        items(PublicRoleOptions.departments, key = { it }) { department ->
            // Picking a department stores it in the draft and closes the picker.
            TextButton(
                onClick = {
                    model.change(draft.copy(department = department))
                    setPublicRoleEditorFlag(state, false)
                }
            ) {
                Text(department)
            }
        }
    }
}

@Composable
private fun PublicRoleEditorCloseButton(state: MutableState<Boolean>) {
    // Remembered per state object, so recompositions reuse one close lambda until a different flag
    // is passed in.
    val close = remember(state) {
        {
            setPublicRoleEditorFlag(state, false)
        }
    }
    TextButton(onClick = close) {
        Text(stringResource(R.string.common_close))
    }
}

private fun screenState(state: State<MasterPublicRolesState>): MasterPublicRolesState {
    return state.value
}
