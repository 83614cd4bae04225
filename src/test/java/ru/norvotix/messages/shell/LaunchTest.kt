/*
 * End-to-end tests of what MainActivity's host shows over the tabs, each run through
 * ShellEndToEnd's launch against the stub server. Several tests launch the activity twice within
 * one test, so what is checked is the state that outlives a launch: the prompt's cooldown, the
 * cached user, the stub going down. notifiedThread writes a thread straight into the stub's state
 * and returns the intent a notification would carry, which launch then starts the activity with.
 */
package ru.norvotix.messages.shell

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
    /**
     * Matches the message input of an open thread; when no node matches, no thread screen is
     * showing.
     */
    private val messageField = hasSetTextAction() and hasText("Сообщение")

    /**
     * Counts nodes instead of asserting one, so a missing prompt gives a plain false.
     */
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
            // After "Позже" the prompt does not come back on the profile screen.
            assertEquals(false, promptShown())
        }
        // A second launch in the same test falls within the prompt's cooldown, so the prompt must
        // stay hidden.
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
        // With the stub down, the second launch reaches no server: the banner appears and the
        // profile still shows the email from the first launch's session.
        stub.shutdown()
        launch {
            compose.waitForText("Нет связи")
            compose.dismissBackgroundPrompt()
            compose.tab(R.string.nav_profile)
            compose.waitForText("player@example.com")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/offline"))
        }
    }

    /** A thread with one message from its sender, as the stub holds it; returns the intent its notification carries. */
    private fun notifiedThread(category: String, playerId: Long?, memberIds: List<Long>, senderId: Long, message: String): Intent {
        // The thread and its single message both take ids from the stub's nextId; the message's
        // two time fields are set to the same now.
        val now = StubState.now()
        val id = stub.state.nextId("thread")
        stub.state.chatThreads[id] = ChatThreadRecord(id, category, "Личная переписка", playerId, memberIds.firstOrNull(),
            memberIds.toMutableList(), mutableListOf(ChatMessageRecord(stub.state.nextId("message"), senderId, message, now, now)))
        return Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_THREAD_ID, id)
    }

    @Test
    fun notificationTapOpensItsThreadOnceLoggedIn() {
        // Launched with the thread's intent before anyone is logged in; the thread opens only once
        // the player, one of its members, has logged in.
        launch(notifiedThread("direct", null, listOf(3L, 1L), 3L, "Встретимся в ординаторской")) {
            compose.waitForText(text(R.string.main_heading))
            compose.logIn("player@example.com", "player-password")
            compose.waitForText("Встретимся в ординаторской")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/notification-thread"))
            // Back from the thread, the activity recreated (a rotation) does not open it again.
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
            // Waits for the thread screen to close before recreating, so the check below sees the
            // state after back and not a thread still on screen.
            compose.waitUntil(10_000) { compose.onAllNodes(messageField).fetchSemanticsNodes().isEmpty() }
            it.recreate()
            compose.waitForIdle()
            // After recreation, the thread id still in the intent must not open the thread again.
            assertTrue(compose.onAllNodes(messageField).fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun aMasterAnswersTheReceptionHisNotificationOpens() {
        val intent = notifiedThread("reception", 1L, emptyList(), 1L, "Нужен врач в палату")
        launch(intent) {
            compose.waitForText(text(R.string.main_heading))
            compose.logIn("master@example.com", "master-password")
            compose.waitForText("Нужен врач в палату")
            compose.type("Сообщение", "Иду")
            compose.onNodeWithContentDescription("Отправить").performClick()
            // Reads the id back from the intent to find the same record in the stub.
            val thread = stub.state.chatThreads.getValue(intent.getLongExtra(MainActivity.EXTRA_THREAD_ID, 0))
            // The stub changes its state while the test reads it, so the read holds its lock; this
            // polls until the reply sent from the app is the thread's last message.
            compose.waitUntil(10_000) { synchronized(stub.state) { thread.messages.last().text == "Иду" } }
        }
    }
}
