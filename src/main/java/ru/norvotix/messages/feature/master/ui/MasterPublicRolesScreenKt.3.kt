/*
 * Private helpers that each build a copy of a PublicRoleDraft with one property replaced and pass
 * that copy to the view model's change method. Edits therefore reach the model as whole new
 * drafts, and the draft passed in is not modified.
 */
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

/**
 * Every property other than ad is taken from the draft argument, so a caller holding an
 * out-of-date draft would send its old values back along with the new ad.
 */
private fun changeFirstField(model: MasterPublicRolesViewModel, draft: PublicRoleDraft, value: String) {
    model.change(draft.copy(ad = value))
}

/**
 * This is the only helper here whose value is nullable, so a null is passed into wdClockIn as is.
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

/**
 * This is the only Boolean setter here, copying the flag into bIsActive.
 */
private fun changeSeventhField(model: MasterPublicRolesViewModel, draft: PublicRoleDraft, value: Boolean) {
    model.change(draft.copy(bIsActive = value))
}
