/*
 * Collects the current, new and repeated password in three saveable fields and submits them
 * through ProfileViewModel.changePassword. While the request runs, isLoading disables the fields
 * and the button. ProfileMessages shows the outcome, and on success
 * AuthViewModel.syncSessionFromServer is called. Any edit clears the previous message.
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import ru.norvotix.messages.R
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.profile.ProfileViewModel
import ru.norvotix.messages.ui.viewmodel.AuthViewModel

/** Смена пароля; после неё сессия проверяется заново, ведь сервер может отозвать токен. */
@Composable
fun ChangePasswordScreenPage(
    onBack: () -> Unit,
    viewModel: AuthViewModel,
    profileViewModel: ProfileViewModel = hiltViewModel(),
) {
    val state by profileViewModel.uiState.collectAsState()
    // rememberSaveable keeps the typed values across configuration changes such as rotation.
    var currentPassword by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var confirmPassword by rememberSaveable { mutableStateOf("") }

    AppScreenScaffold(
        topBar = { AppTopBar(TopBarMode.Title(stringResource(R.string.profile_change_password_title), onBack)) },
    ) {
        // Clearing messages on every keystroke stops an old error or success text from sitting
        // under edited input.
        PasswordField(currentPassword, { currentPassword = it; profileViewModel.clearMessages() }, R.string.profile_current_password, !state.isLoading)
        PasswordField(password, { password = it; profileViewModel.clearMessages() }, R.string.profile_new_password, !state.isLoading)
        PasswordField(confirmPassword, { confirmPassword = it; profileViewModel.clearMessages() }, R.string.profile_confirm_password, !state.isLoading)
        ProfileMessages(state.errorMessage, state.infoMessage)
        // The new password and its confirmation are not compared on the device. All three values
        // go to the repository exactly as typed, without trimming.
        Button(
            onClick = {
                profileViewModel.changePassword(currentPassword, password, confirmPassword) { viewModel.syncSessionFromServer() }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
        ) {
            Text(stringResource(R.string.profile_change_password_button))
        }
    }
}

/**
 * Shared by all three fields: a single line, masked by PasswordVisualTransformation, and locked
 * while a request runs.
 */
@Composable
private fun PasswordField(value: String, onValueChange: (String) -> Unit, labelRes: Int, enabled: Boolean) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(stringResource(labelRes)) },
        visualTransformation = PasswordVisualTransformation(),
        singleLine = true,
    )
}
