/*
 * End-to-end tests of the profile tab against the stub: each logs in through the shared shell
 * steps, acts on the screen, then checks the texts shown as well as the stub's state (mail counts,
 * stored user fields, sessions) and the app's token store. Screenshots are written under
 * target/e2e-shell at the points worth seeing.
 */
package ru.norvotix.messages.shell

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.norvotix.messages.LocalStart
import ru.norvotix.messages.LocalStart.waitForText
import ru.norvotix.messages.LocalStart.waitUntilOnMain
import ru.norvotix.messages.R

/** The profile tab: who is signed in, verification mail, editing, password change, logout. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProfileTest : ShellEndToEnd() {
    @Test
    fun showsTheUnverifiedUserAndResendsTheMail() {
        launch {
            // This account is shown as unverified; in the stub it is user 3, the key the mail
            // count below is read by.
            compose.logIn("player2@example.com", "player2-password")
            compose.waitForText("Второй игрок")
            compose.waitForText("player2@example.com")
            compose.waitForText(text(R.string.profile_email_unverified_title))
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/profile"))
            compose.tap(text(R.string.profile_resend_email))
            compose.waitForText("Письмо для подтверждения отправлено на player2@example.com.")
            // One resend records exactly one verification mail for that user.
            assertEquals(1, stub.state.verificationMails[3L])
        }
    }

    @Test
    fun editsNameAndEmail() {
        launch {
            compose.logIn("player@example.com", "player-password")
            compose.waitForText("Игрок")
            compose.tap(text(R.string.profile_edit_button))
            compose.waitForText(text(R.string.profile_edit_title))
            compose.type(text(R.string.profile_name_label), "Игрок Первый")
            compose.type(text(R.string.profile_email_label), "first@example.com")
            compose.tap(text(R.string.profile_save_button))
            compose.waitForText("Профиль обновлён.")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/profile-edit"))
            assertEquals("first@example.com", stub.state.users.getValue(1L).email)
            assertEquals("Игрок Первый", stub.state.users.getValue(1L).name)
            compose.onNodeWithContentDescription("Назад").performClick()
            compose.waitForText(text(R.string.profile_logout_button))
            compose.waitForText("Игрок Первый")
            compose.waitForText("first@example.com")
            // After the email changes, the profile shows it as unverified again.
            compose.waitForText(text(R.string.profile_email_unverified_title))
        }
    }

    @Test
    fun changedPasswordReplacesTheOldOneAndLogoutEndsTheSession() {
        launch {
            compose.logIn("player@example.com", "player-password")
            compose.tap(text(R.string.profile_change_password_button))
            compose.waitForText(text(R.string.profile_change_password_title))
            compose.type(text(R.string.profile_current_password), "player-password")
            compose.type(text(R.string.profile_new_password), "changed-password")
            compose.type(text(R.string.profile_confirm_password), "changed-password")
            compose.tap(text(R.string.profile_change_password_button))
            compose.waitForText("Пароль изменён.")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/profile-password"))
            compose.onNodeWithContentDescription("Назад").performClick()

            // Taken before logout, so the test can check afterwards that the stub dropped exactly
            // this session.
            val token = store.getToken()
            compose.tap(text(R.string.profile_logout_button))
            compose.waitForText(text(R.string.main_heading))
            // The token may still be stored when the main heading appears, so the test waits for
            // the store to empty instead of reading it once.
            compose.waitUntilOnMain { store.getToken() == null }
            // The session is gone on the server side too, not only the local token.
            assertTrue(stub.state.sessions.keys.none { it == token })

            compose.tab(R.string.nav_profile)
            compose.waitForText(text(R.string.auth_panel_title))
            compose.type(text(R.string.auth_email_label), "player@example.com")
            compose.type(text(R.string.auth_password_label), "player-password")
            compose.tap(text(R.string.auth_submit_button))
            // The old password is refused after the change, and the failed login leaves no token
            // behind.
            compose.waitForText("Неверный email или пароль.")
            assertNull(store.getToken())
        }
    }
}
