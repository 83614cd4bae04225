package ru.norvotix.messages.shell

import android.content.Intent
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.norvotix.messages.LocalStart
import ru.norvotix.messages.LocalStart.waitForText
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.R
import ru.norvotix.messages.stubs.ChatMessageRecord
import ru.norvotix.messages.stubs.ChatThreadRecord
import ru.norvotix.messages.stubs.StubState

/** What MainActivity's host shows over the screens: the background-setup prompt, the offline banner, a notification's thread. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchTest : ShellEndToEnd() {
    private fun promptShown() = compose.onAllNodesWithTextCount("Фоновая работа") > 0

    @Test
    fun backgroundPromptAfterLoginThenNotAgainWithinItsCooldown() {
        launch {
            compose.tab(R.string.nav_profile)
            compose.waitForText(text(R.string.auth_panel_title))
            compose.type(text(R.string.auth_email_label), "player@example.com")
            compose.type(text(R.string.auth_password_label), "player-password")
            compose.tap(text(R.string.auth_submit_button))
            compose.waitForText("Фоновая работа")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/background-setup"))
            compose.tap("Позже")
            compose.waitForText(text(R.string.profile_logout_button))
            assertEquals(false, promptShown())
        }
        launch {
            compose.tab(R.string.nav_profile)
            compose.waitForText(text(R.string.profile_logout_button))
            assertEquals(false, promptShown())
        }
    }

    @Test
    fun offlineBannerWhenTheServerIsUnreachableAndAUserIsCached() {
        launch {
            compose.logIn("player@example.com", "player-password")
        }
        stub.shutdown()
        launch {
            compose.waitForText("Нет связи")
            compose.dismissBackgroundPrompt()
            compose.tab(R.string.nav_profile)
            compose.waitForText("player@example.com")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/offline"))
        }
    }

    @Test
    fun notificationTapOpensItsThreadOnceLoggedIn() {
        val now = StubState.now()
        val id = stub.state.nextId("thread")
        stub.state.chatThreads[id] = ChatThreadRecord(id, "direct", "Личная переписка", null, 3L, mutableListOf(1L, 3L),
            mutableListOf(ChatMessageRecord(stub.state.nextId("message"), 3L, "Встретимся в ординаторской", now, now)))
        val intent = Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_THREAD_ID, id)
        launch(intent) {
            compose.waitForText(text(R.string.main_heading))
            compose.logIn("player@example.com", "player-password")
            compose.waitForText("Встретимся в ординаторской")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/notification-thread"))
        }
    }
}
