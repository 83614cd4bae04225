/*
 * End-to-end tests of app start and of the auth screen's forms, launched from MainActivity against
 * the stub. The start tests put a token in the app's secure store before launch, to check that a
 * session is restored and that a rejected token is dropped. The form tests type into fields found
 * by their labels, then check the texts the answers produce, along with the stub's state and the
 * stored token.
 */
package ru.norvotix.messages.shell

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.norvotix.messages.LocalStart
import ru.norvotix.messages.LocalStart.waitForText
import ru.norvotix.messages.LocalStart.waitUntilOnMain
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.R

/** Start (welcome, session restore, rejected token) and the auth screen's four forms, from MainActivity against stubs/. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartAndAuthTest : ShellEndToEnd() {
    @Test
    fun storedTokenRestoresTheSessionAndARejectedOneIsCleared() {
        // A token the stub issued for the player, saved before launch, so the app starts with a
        // session to restore.
        store.saveToken(stub.state.issueToken(stub.state.userByEmail("player@example.com")!!))
        launch {
            compose.waitForText(text(R.string.main_heading))
            compose.dismissBackgroundPrompt()
            compose.tab(R.string.nav_profile)
            // The profile shows the restored user without any login.
            compose.waitForText("player@example.com")
        }
        // A token the stub never issued; the next launch must drop it.
        store.saveToken("999|rejected")
        launch {
            compose.waitForText(text(R.string.main_heading))
            // The token is cleared after the start screen appears, so the test waits for the store
            // to empty.
            compose.waitUntilOnMain { store.getToken() == null }
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/welcome"))
            compose.tab(R.string.nav_profile)
            // With the token gone, the profile tab shows the auth screen again.
            compose.waitForText(text(R.string.auth_panel_title))
        }
    }

    @Test
    fun loginShowsTheServersRefusals() {
        launch {
            compose.tab(R.string.nav_profile)
            compose.waitForText(text(R.string.auth_panel_title))
            // With the email left empty, the missing-field message comes before any check of the
            // credentials.
            compose.type(text(R.string.auth_password_label), "wrong-password")
            compose.tap(text(R.string.auth_submit_button))
            compose.waitForText("Поле «Email» обязательно.")
            // With the email filled in, the wrong password is refused and no token is stored.
            compose.type(text(R.string.auth_email_label), "player@example.com")
            compose.tap(text(R.string.auth_submit_button))
            compose.waitForText("Неверный email или пароль.")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/auth-login"))
            assertNull(store.getToken())
        }
    }

    @Test
    fun registerLogsTheNewUserIn() {
        launch {
            compose.tab(R.string.nav_profile)
            compose.waitForText(text(R.string.auth_panel_title))
            compose.tap(text(R.string.auth_register_link))
            compose.waitForText(text(R.string.auth_register_subtitle))
            compose.type(text(R.string.auth_name_label), "Новичок")
            compose.type(text(R.string.auth_email_label), "new@example.com")
            compose.type(text(R.string.auth_password_label), "new-password")
            compose.type(text(R.string.auth_password_confirm_label), "new-password")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/auth-register"))
            compose.tap(text(R.string.auth_register_button))
            // Registering logs the user in straight away, so the background prompt may appear; it
            // is dismissed.
            compose.dismissBackgroundPrompt()
            compose.waitForText(text(R.string.profile_email_unverified_title))
            compose.waitForText("Новичок")
            // The stub stored the new user under the typed name, and the app holds a token for it.
            assertEquals("Новичок", stub.state.userByEmail("new@example.com")?.name)
            assertNotNull(store.getToken())
        }
    }

    @Test
    fun forgotThenResetWithTheIssuedTokenThenLogInWithTheNewPassword() {
        launch {
            compose.tab(R.string.nav_profile)
            compose.waitForText(text(R.string.auth_panel_title))
            compose.tap(text(R.string.auth_forgot_password_link))
            compose.type(text(R.string.auth_email_label), "player@example.com")
            compose.tap(text(R.string.auth_forgot_submit))
            compose.waitForText("Ссылка для сброса пароля отправлена на player@example.com.")
            // The reset token the stub recorded for this email, read from its state in place of a
            // mail.
            val token = stub.state.passwordResets.getValue("player@example.com")

            compose.tap(text(R.string.auth_reset_password_link))
            compose.type(text(R.string.auth_reset_token_label), token)
            compose.type(text(R.string.profile_new_password), "fresh-password")
            compose.type(text(R.string.auth_password_confirm_label), "fresh-password")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/auth-reset"))
            compose.tap(text(R.string.auth_reset_submit))
            compose.waitForText("Пароль изменён. Войдите с новым паролем.")
            // The stub now stores the new password for this user.
            assertEquals("fresh-password", stub.state.userByEmail("player@example.com")?.password)

            compose.tap(text(R.string.auth_back_to_login))
            // Only the password is typed: the login form is expected to still hold the email
            // entered for the reset request.
            compose.type(text(R.string.auth_password_label), "fresh-password")
            compose.tap(text(R.string.auth_submit_button))
            compose.dismissBackgroundPrompt()
            // Logging in with the new password opens the profile.
            compose.waitForText("player@example.com")
            compose.waitForText(text(R.string.profile_logout_button))
        }
    }
}
