/*
 * Renders the sign-in panel, which switches among four modes: login, registration, password-reset
 * request, and reset with a token. Each submit is forwarded to AuthViewModel. AuthScreenPage owns
 * the current mode and observes the view model's UI state, passing the loading flag, error and
 * info values down into AuthForm. AuthForm holds the typed field values and picks which fields,
 * texts and links to show from the mode. AuthModeLinks changes the mode through a callback that
 * also clears the view model's error and info messages. When the state reports a logged-in user
 * and no load in progress, the page hands redirectDestination to onAuthSuccess.
 */
package ru.norvotix.messages.feature.auth.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.norvotix.messages.R
import ru.norvotix.messages.ui.component.AppLayout
import ru.norvotix.messages.ui.theme.MessagesTheme
import ru.norvotix.messages.ui.viewmodel.AuthViewModel

/**
 * Stateful entry point that collects the view model's state, keeps the chosen mode and maps each
 * AuthForm callback onto the matching view model call. Register passes the confirmation by name as
 * passwordConfirmation. Reset passes its four values positionally in the order token, email,
 * password, confirmation, so that order has to line up with the view model's parameters.
 */
@Composable
fun AuthScreenPage(
    onAuthSuccess: (String) -> Unit,
    redirectDestination: String,
    modifier: Modifier = Modifier,
    viewModel: AuthViewModel,
) {
    // collectAsState recomposes the page whenever the view model emits a new state, so loading,
    // error and info changes reach the form without extra wiring.
    val uiState by viewModel.uiState.collectAsState()
    // Saved with rememberSaveable, so the selected mode survives rotation and process recreation;
    // a fresh entry into composition starts at Login.
    var mode by rememberSaveable { mutableStateOf(AuthMode.Login) }
    // Keyed on both flags, the effect restarts whenever either one changes and navigates only when
    // isLoggedIn is true and isLoading is false. For example, a login that sets isLoggedIn while
    // isLoading is still true waits until loading ends. If the state already says logged in when
    // the page appears, navigation happens on the first composition.
    LaunchedEffect(uiState.isLoggedIn, uiState.isLoading) {
        if (uiState.isLoggedIn && !uiState.isLoading) {
            onAuthSuccess(redirectDestination)
        }
    }

    // The form is drawn as the content of AppLayout, with the second argument passed as an empty
    // lambda.
    AppLayout(modifier, {}) {
        // Switching mode clears both the error and the info message. Typing calls onClearError,
        // which clears only the error, so an info message stays visible while the user edits
        // fields.
        AuthForm(
            mode = mode,
            isLoading = uiState.isLoading,
            errorMessage = uiState.errorMessage,
            infoMessage = uiState.infoMessage,
            onModeChange = { newMode ->
                mode = newMode
                viewModel.clearError()
                viewModel.clearInfo()
            },
            onLogin = { email, password ->
                viewModel.login(email = email, password = password)
            },
            onRegister = { name, email, password, confirm ->
                viewModel.register(
                    name = name,
                    email = email,
                    password = password,
                    passwordConfirmation = confirm,
                )
            },
            onForgotPassword = { email ->
                viewModel.forgotPassword(email = email)
            },
            onResetPassword = { token, email, password, confirm ->
                viewModel.resetPassword(
                    token,
                    email,
                    password,
                    confirm,
                )
            },
            onClearError = { viewModel.clearError() },
        )
    }
}

/**
 * Takes mode, loading and messages as parameters and reports user actions only through callbacks,
 * with no view model reference. This is what lets the preview below drive it with plain lambdas.
 */
@Composable
private fun AuthForm(
    mode: AuthMode,
    isLoading: Boolean,
    errorMessage: String?,
    infoMessage: String?,
    onModeChange: (AuthMode) -> Unit,
    onLogin: (String, String) -> Unit,
    onRegister: (String, String, String, String) -> Unit,
    onForgotPassword: (String) -> Unit,
    onResetPassword: (String, String, String, String) -> Unit,
    onClearError: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Field values live here and are shared by all modes, so text typed in one mode is kept after
    // switching. For example, an email entered on Login is still filled in on ForgotPassword, and
    // a hidden field keeps its value until it is shown again.
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var confirmPassword by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }
    // Each password field has its own visibility flag, so revealing the password does not reveal
    // the confirmation.
    var passwordVisible by rememberSaveable { mutableStateOf(false) }
    var confirmVisible by rememberSaveable { mutableStateOf(false) }
    val scheme = MaterialTheme.colorScheme
    // Shared by the Surface and the inner border so the outline follows the same rounded corners.
    val panelShape = RoundedCornerShape(28.dp)

    // Title, subtitle and submit label are picked by an exhaustive when over the mode, so a new
    // AuthMode value will not compile until each of these gets a text for it.
    val title = when (mode) {
        AuthMode.Login -> stringResource(R.string.auth_panel_title)
        AuthMode.Register -> stringResource(R.string.auth_register_title)
        AuthMode.ForgotPassword -> stringResource(R.string.auth_forgot_title)
        AuthMode.ResetPassword -> stringResource(R.string.auth_reset_title)
    }
    val subtitle = when (mode) {
        AuthMode.Login -> stringResource(R.string.auth_panel_subtitle)
        AuthMode.Register -> stringResource(R.string.auth_register_subtitle)
        AuthMode.ForgotPassword -> stringResource(R.string.auth_forgot_subtitle)
        AuthMode.ResetPassword -> stringResource(R.string.auth_reset_subtitle)
    }
    val submitLabel = when (mode) {
        AuthMode.Login -> stringResource(R.string.auth_submit_button)
        AuthMode.Register -> stringResource(R.string.auth_register_button)
        AuthMode.ForgotPassword -> stringResource(R.string.auth_forgot_submit)
        AuthMode.ResetPassword -> stringResource(R.string.auth_reset_submit)
    }

    // Vertical scrolling keeps the whole panel, including the submit button, reachable when it is
    // taller than the window.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(top = 48.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // widthIn comes before fillMaxWidth, so the panel fills the available width but never
        // exceeds 544 dp: 360 dp on a 360 dp wide screen, 544 dp on an 800 dp one. The surface
        // color has 0.82 alpha, so whatever is drawn behind it shows through.
        Surface(
            modifier = Modifier
                .widthIn(max = 544.dp)
                .fillMaxWidth(),
            shape = panelShape,
            color = scheme.surface.copy(alpha = 0.82f),
            tonalElevation = 0.dp,
            shadowElevation = 18.dp,
        ) {
            // The border is applied before the padding, so it sits on the panel edge while the 22
            // by 24 dp padding only insets the content.
            Column(
                modifier = Modifier
                    .border(1.dp, Color.White.copy(alpha = 0.12f), panelShape)
                    .padding(horizontal = 22.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.headlineSmall.copy(
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.8.sp,
                    ),
                    color = scheme.onBackground,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.bodyMedium,
                    color = scheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )

                // Fields sit left-aligned in their own column with 12 dp spacing, tighter than the
                // 18 dp between the panel's other blocks.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Fields per mode: Login shows email and password; Register shows name, email,
                    // password and confirmation; ForgotPassword shows email only; ResetPassword
                    // shows email, reset token, new password and confirmation. Every field is
                    // disabled while loading, and every change handler also clears the error
                    // message.
                    if (mode == AuthMode.Register) {
                        AuthTextField(
                            value = name,
                            onValueChange = { value ->
                                name = value
                                onClearError()
                            },
                            label = stringResource(R.string.auth_name_label),
                            enabled = !isLoading,
                            visualTransformation = VisualTransformation.None,
                        )
                    }

                    // Email for every mode except ForgotPassword, whose email field is the
                    // separate block below bound to the same email state, so each mode shows
                    // exactly one email field.
                    if (mode != AuthMode.ForgotPassword) {
                        AuthTextField(
                            value = email,
                            onValueChange = { value ->
                                email = value
                                onClearError()
                            },
                            label = stringResource(R.string.auth_email_label),
                            enabled = !isLoading,
                            visualTransformation = VisualTransformation.None,
                        )
                    }

                    // The value typed here is held in code and sent, trimmed, as the reset token
                    // on submit.
                    if (mode == AuthMode.ResetPassword) {
                        AuthTextField(
                            value = code,
                            onValueChange = { value ->
                                code = value
                                onClearError()
                            },
                            label = stringResource(R.string.auth_reset_token_label),
                            enabled = !isLoading,
                            visualTransformation = VisualTransformation.None,
                        )
                    }

                    if (mode == AuthMode.ForgotPassword) {
                        AuthTextField(
                            value = email,
                            onValueChange = { value ->
                                email = value
                                onClearError()
                            },
                            label = stringResource(R.string.auth_email_label),
                            enabled = !isLoading,
                            visualTransformation = VisualTransformation.None,
                        )
                    }

                    // In ResetPassword the label switches to the new-password text. The trailing
                    // toggle flips passwordVisible and is disabled together with the field while
                    // loading.
                    if (mode == AuthMode.Login || mode == AuthMode.Register || mode == AuthMode.ResetPassword) {
                        AuthTextField(
                            value = password,
                            onValueChange = { value ->
                                password = value
                                onClearError()
                            },
                            label = when (mode) {
                                AuthMode.ResetPassword -> stringResource(R.string.profile_new_password)
                                else -> stringResource(R.string.auth_password_label)
                            },
                            enabled = !isLoading,
                            visualTransformation = if (passwordVisible) VisualTransformation.None
                            else PasswordVisualTransformation(),
                            trailingIcon = {
                                PasswordVisibilityToggle(
                                    visible = passwordVisible,
                                    enabled = !isLoading,
                                    onToggle = { passwordVisible = !passwordVisible },
                                )
                            },
                        )
                    }

                    // Shown only in the two modes that send a confirmation. This form never
                    // compares it with password; the value goes unmodified to onRegister or
                    // onResetPassword.
                    if (mode == AuthMode.Register || mode == AuthMode.ResetPassword) {
                        AuthTextField(
                            value = confirmPassword,
                            onValueChange = { value ->
                                confirmPassword = value
                                onClearError()
                            },
                            label = stringResource(R.string.auth_password_confirm_label),
                            enabled = !isLoading,
                            visualTransformation = if (confirmVisible) VisualTransformation.None
                            else PasswordVisualTransformation(),
                            trailingIcon = {
                                PasswordVisibilityToggle(
                                    visible = confirmVisible,
                                    enabled = !isLoading,
                                    onToggle = { confirmVisible = !confirmVisible },
                                )
                            },
                        )
                    }
                }

                // Error and info are independent and can both show at once, error above info, each
                // only when non-null.
                if (errorMessage != null) {
                    Text(
                        text = errorMessage,
                        color = Color(0xFFFF8F8F),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }

                if (infoMessage != null) {
                    Text(
                        text = infoMessage,
                        color = Color(0xFF8FE8A8),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }

                // The button and every field are disabled while isLoading is true, so this form
                // cannot start a second submit before the view model finishes the current one.
                Button(
                    onClick = {
                        when (mode) {
                            // Email, name and token are trimmed, while passwords are passed
                            // exactly as typed, so leading or trailing spaces stay part of them.
                            // No emptiness check is made here, so empty strings reach the view
                            // model as they are.
                            AuthMode.Login -> onLogin(email.trim(), password)
                            AuthMode.Register -> onRegister(
                                name.trim(),
                                email.trim(),
                                password,
                                confirmPassword,
                            )

                            AuthMode.ForgotPassword -> onForgotPassword(email.trim())
                            AuthMode.ResetPassword -> onResetPassword(
                                code.trim(),
                                email.trim(),
                                password,
                                confirmPassword,
                            )
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(54.dp),
                    enabled = !isLoading,
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = scheme.primary,
                        contentColor = scheme.onPrimary,
                    ),
                ) {
                    // While loading, a spinner replaces the label; Modifier.height only fixes its
                    // height at 24 dp.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.height(24.dp),
                            strokeWidth = 2.dp,
                            color = scheme.onPrimary,
                        )
                    } else {
                        Text(
                            text = submitLabel,
                            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                        )
                    }
                }

                // Links change the mode only through onModeChange, which in AuthScreenPage also
                // clears the error and info messages.
                AuthModeLinks(mode = mode, onModeChange = onModeChange)

                Text(
                    text = stringResource(R.string.auth_footer_caption),
                    style = MaterialTheme.typography.labelMedium,
                    color = scheme.onSurfaceVariant.copy(alpha = 0.88f),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Shows the links that lead out of the current mode: Login to ForgotPassword or Register, Register
 * to Login, ForgotPassword to ResetPassword or Login, and ResetPassword to Login. From Login,
 * ResetPassword is reachable only by way of ForgotPassword.
 */
@Composable
private fun AuthModeLinks(
    mode: AuthMode,
    onModeChange: (AuthMode) -> Unit,
) {
    val scheme = MaterialTheme.colorScheme
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        when (mode) {
            AuthMode.Login -> {
                TextButton(onClick = { onModeChange(AuthMode.ForgotPassword) }) {
                    Text(stringResource(R.string.auth_forgot_password_link))
                }
                // The register link is a clickable Text rather than a button. Because clickable
                // precedes the 4 dp start padding, that padding is part of the tap area.
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Center) {
                    Text(
                        text = stringResource(R.string.auth_no_account),
                        color = scheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Text(
                        text = stringResource(R.string.auth_register_link),
                        color = scheme.primary,
                        style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
                        modifier = Modifier
                            .clickable { onModeChange(AuthMode.Register) }
                            .padding(start = 4.dp),
                    )
                }
            }

            AuthMode.Register -> {
                TextButton(onClick = { onModeChange(AuthMode.Login) }) {
                    Text(stringResource(R.string.auth_back_to_login))
                }
            }

            // Moving to ResetPassword keeps the email typed here, since AuthForm's field state is
            // shared across modes.
            AuthMode.ForgotPassword -> {
                TextButton(onClick = { onModeChange(AuthMode.ResetPassword) }) {
                    Text(stringResource(R.string.auth_reset_password_link))
                }
                TextButton(onClick = { onModeChange(AuthMode.Login) }) {
                    Text(stringResource(R.string.auth_back_to_login))
                }
            }

            AuthMode.ResetPassword -> {
                TextButton(onClick = { onModeChange(AuthMode.Login) }) {
                    Text(stringResource(R.string.auth_back_to_login))
                }
            }
        }
    }
}

/**
 * Icon button that flips one password field between hidden and shown. With visible true it shows
 * the VisibilityOff icon, so the icon and its content description match what a tap will do.
 */
@Composable
private fun PasswordVisibilityToggle(
    visible: Boolean,
    enabled: Boolean,
    onToggle: () -> Unit,
) {
    val scheme = MaterialTheme.colorScheme
    IconButton(
        onClick = onToggle,
        enabled = enabled,
    ) {
        Icon(
            imageVector = if (visible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
            contentDescription = if (visible) "Скрыть пароль" else "Показать пароль",
            tint = scheme.onSurfaceVariant,
        )
    }
}

/**
 * Outlined text field used for every input: single-line, full width, with the label text repeated
 * as a faint placeholder at 0.4 alpha. trailingIcon defaults to null, so only the two password
 * fields get one.
 */
@Composable
private fun AuthTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    visualTransformation: VisualTransformation,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    trailingIcon: (@Composable (() -> Unit))? = null,
) {
    val scheme = MaterialTheme.colorScheme
    // Focused and unfocused containers share the same partly transparent surface color, so focus
    // is shown only by the border switching from faint white to the primary color.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        label = {
            Text(
                text = label,
                color = scheme.onSurfaceVariant,
            )
        },
        placeholder = {
            Text(
                text = label,
                color = scheme.onSurfaceVariant.copy(alpha = 0.4f),
            )
        },
        trailingIcon = trailingIcon,
        visualTransformation = visualTransformation,
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = scheme.onBackground,
            unfocusedTextColor = scheme.onBackground,
            focusedBorderColor = scheme.primary,
            unfocusedBorderColor = Color.White.copy(alpha = 0.1f),
            focusedContainerColor = scheme.surface.copy(alpha = 0.6f),
            unfocusedContainerColor = scheme.surface.copy(alpha = 0.6f),
        ),
    )
}

/**
 * Design-time preview starting in Login. It keeps the mode in a plain remember so the links still
 * switch modes in interactive preview, and every submit callback does nothing.
 */
@Preview(showSystemUi = true, name = "Auth · Login")
@Composable
private fun AuthFormPreview() {
    MessagesTheme {
        var mode by remember { mutableStateOf(AuthMode.Login) }
        AppLayout(Modifier, {}) {
            AuthForm(
                mode = mode,
                isLoading = false,
                errorMessage = null,
                infoMessage = null,
                onModeChange = { mode = it },
                onLogin = { _, _ -> },
                onRegister = { _, _, _, _ -> },
                onForgotPassword = {},
                onResetPassword = { _, _, _, _ -> },
                onClearError = {},
            )
        }
    }
}
