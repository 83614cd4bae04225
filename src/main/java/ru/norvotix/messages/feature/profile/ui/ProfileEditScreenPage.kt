/*
 * Edits name and email in two saveable fields seeded by the caller and saves them through
 * ProfileViewModel.updateProfile. The page follows the same busy, message and success-callback
 * flow as the password page: isLoading locks the inputs, ProfileMessages shows the outcome, and
 * success asks AuthViewModel to resync the session.
 */
package ru.norvotix.messages.feature.profile.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import ru.norvotix.messages.R
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.profile.ProfileViewModel
import ru.norvotix.messages.ui.viewmodel.AuthViewModel

/** Правка имени и почты; после сохранения сессия перечитывает пользователя с сервера. */
@Composable
fun ProfileEditScreenPage(
    initialName: String,
    initialEmail: String,
    onBack: () -> Unit,
    viewModel: AuthViewModel,
    profileViewModel: ProfileViewModel = hiltViewModel(),
) {
    val state by profileViewModel.uiState.collectAsState()
    // initialName and initialEmail only seed the first composition. Since rememberSaveable has no
    // key, a later change of these parameters does not reset the fields.
    var name by rememberSaveable { mutableStateOf(initialName) }
    var email by rememberSaveable { mutableStateOf(initialEmail) }

    AppScreenScaffold(
        topBar = { AppTopBar(TopBarMode.Title(stringResource(R.string.profile_edit_title), onBack)) },
    ) {
        OutlinedTextField(
            value = name,
            onValueChange = { name = it; profileViewModel.clearMessages() },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
            label = { Text(stringResource(R.string.profile_name_label)) },
            singleLine = true,
        )
        OutlinedTextField(
            value = email,
            onValueChange = { email = it; profileViewModel.clearMessages() },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
            label = { Text(stringResource(R.string.profile_email_label)) },
            singleLine = true,
        )
        ProfileMessages(state.errorMessage, state.infoMessage)
        Button(
            onClick = { profileViewModel.updateProfile(name.trim(), email.trim()) { viewModel.syncSessionFromServer() } },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
        ) {
            Text(stringResource(R.string.profile_save_button))
        }
    }
}
