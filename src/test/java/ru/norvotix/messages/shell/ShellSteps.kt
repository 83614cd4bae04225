// Steps the shell's end-to-end tests share: their frame (stub, server choice, launch), typing into a labelled field, tapping a text, a quiet
// launch (the stub's release no newer than the app) and logging in through the auth screen from a bottom-bar tab.
package ru.norvotix.messages.shell

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import ru.norvotix.messages.BuildConfig
import ru.norvotix.messages.LocalStart
import ru.norvotix.messages.LocalStart.waitForText
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.MessagesApp
import ru.norvotix.messages.R
import ru.norvotix.messages.stubs.StubServer

internal val context: Context get() = ApplicationProvider.getApplicationContext()
internal fun text(id: Int): String = context.getString(id)

internal fun ComposeTestRule.type(label: String, value: String) =
    onNode(hasSetTextAction() and hasText(label)).scrolled().performTextReplacement(value)

internal fun ComposeTestRule.tap(label: String) = onNodeWithText(label).scrolled().performClick()

/** Scrolled into view where a scrolling parent holds it. */
private fun SemanticsNodeInteraction.scrolled() = try { performScrollTo() } catch (e: AssertionError) { this }

internal fun ComposeTestRule.tab(labelId: Int) = onNodeWithContentDescription(text(labelId)).performClick()

/** The stub's release made no newer than the app, so no update dialog covers the screens. */
internal fun StubServer.noNewerRelease() {
    state.androidRelease = state.androidRelease.copy(versionCode = BuildConfig.VERSION_CODE)
}

/** From a protected tab: the auth screen, the credentials, "Войти"; then the background-setup prompt, if shown, dismissed. */
internal fun ComposeTestRule.logIn(email: String, password: String, tabId: Int = R.string.nav_profile) {
    tab(tabId)
    waitForText(text(R.string.auth_panel_title))
    type(text(R.string.auth_email_label), email)
    type(text(R.string.auth_password_label), password)
    tap(text(R.string.auth_submit_button))
    waitUntil(10_000) { onAllNodesWithTextCount(text(R.string.auth_panel_subtitle)) == 0 }
    dismissBackgroundPrompt()
}

internal fun ComposeTestRule.onAllNodesWithTextCount(value: String, substring: Boolean = false) =
    onAllNodes(hasText(value, substring)).fetchSemanticsNodes().size

internal fun ComposeTestRule.dismissBackgroundPrompt() {
    waitForIdle()
    if (onAllNodesWithTextCount("Фоновая работа") > 0) onNodeWithText("Позже").performClick()
}

/** A shell end-to-end test's frame: the stub started with no newer release, the app pointed at it, MainActivity launched. */
abstract class ShellEndToEnd {
    @get:Rule
    val compose = createEmptyComposeRule()

    protected lateinit var stub: StubServer
    protected val store get() = ApplicationProvider.getApplicationContext<MessagesApp>().secureAuthStore

    @Before
    fun setUp() {
        stub = LocalStart.startStub()
        stub.noNewerRelease()
        LocalStart.selectLocalServer()
    }

    @After
    fun tearDown() = stub.shutdown()

    protected fun launch(intent: Intent? = null, block: (ActivityScenario<MainActivity>) -> Unit) =
        (if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch<MainActivity>(intent)).use(block)
}
