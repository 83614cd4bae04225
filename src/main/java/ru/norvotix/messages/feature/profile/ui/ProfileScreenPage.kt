/*
 * Shows the signed-in user's data passed in by the caller and hands edit, password change and
 * logout to navigation callbacks. The only request made here is resending the verification email
 * through ProfileViewModel. ProfileMessages, defined here and also used by the edit and password
 * pages, renders the outcome of the last request of the view model it is given.
 */
package ru.norvotix.messages.feature.profile.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import ru.norvotix.messages.R
import ru.norvotix.messages.core.design.component.AppPanel
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppStatusBanner
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.BannerKind
import ru.norvotix.messages.core.design.component.ReadOnlyFormField
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.core.design.pattern.ProfileSummaryCard
import ru.norvotix.messages.feature.profile.ProfileViewModel

/** Профиль вошедшего пользователя: данные, подтверждение почты, переходы к правке и выход. */
@Composable
fun ProfileScreenPage(
    userName: String,
    userEmail: String,
    userId: String,
    emailVerified: Boolean,
    onBack: () -> Unit,
    onEditProfile: () -> Unit,
    onChangePassword: () -> Unit,
    onLogout: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    // Here state only drives the resend button's enabled flag and the message lines.
    val state by viewModel.uiState.collectAsState()

    AppScreenScaffold(
        topBar = { AppTopBar(TopBarMode.Title(stringResource(R.string.profile_panel_title), onBack)) },
    ) {
        ProfileSummaryCard(userName)
        Text(
            text = stringResource(R.string.profile_panel_subtitle),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        // All three values are display-only; userId is shown under the profile_session_label
        // caption.
        AppPanel(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(16.dp)) {
            ReadOnlyFormField(stringResource(R.string.profile_name_label), userName)
            ReadOnlyFormField(stringResource(R.string.profile_email_label), userEmail)
            ReadOnlyFormField(stringResource(R.string.profile_session_label), userId)
        }

        // The warning banner and the resend button appear only for an unverified email. With
        // emailVerified true neither shows, but messages still render below.
        if (!emailVerified) {
            AppStatusBanner(
                title = stringResource(R.string.profile_email_unverified_title),
                message = stringResource(R.string.profile_email_unverified_text),
                kind = BannerKind.Warning,
            )
            // Disabled while any request of this view model runs, so a second resend cannot start
            // until the first returns.
            TextButton(onClick = viewModel::resendVerificationEmail, enabled = !state.isLoading) {
                Text(stringResource(R.string.profile_resend_email))
            }
        }
        // Placed after the banner so the resend result appears right beneath it.
        ProfileMessages(state.errorMessage, state.infoMessage)

        // The navigation buttons ignore isLoading and stay enabled during a resend.
        Button(onClick = onEditProfile, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.profile_edit_button))
        }
        OutlinedButton(onClick = onChangePassword, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.profile_change_password_button))
        }
        // Only the error color marks logout as destructive; the button just calls onLogout.
        TextButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.profile_logout_button), color = MaterialTheme.colorScheme.error)
        }
        Text(
            text = stringResource(R.string.profile_footer_caption),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/** The error and the info text of the last profile request, each shown only when present. */
@Composable
internal fun ProfileMessages(errorMessage: String?, infoMessage: String?) {
    // ProfileViewModel.run clears both messages before each request and sets one of them
    // afterwards, so with that view model at most one of these two texts is shown.
    if (errorMessage != null) {
        Text(errorMessage, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
    }
    if (infoMessage != null) {
        Text(infoMessage, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
    }
}
