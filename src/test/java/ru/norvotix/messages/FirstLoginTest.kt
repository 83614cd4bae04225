package ru.norvotix.messages

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.norvotix.messages.LocalStart.waitForText
import ru.norvotix.messages.stubs.StubServer

/** The app from its start through MainActivity, as a user: welcome screen, log in on the auth screen, the threads tab. */
@RunWith(RobolectricTestRunner::class)
class FirstLoginTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var stub: StubServer
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        stub = LocalStart.startStub()
        LocalStart.selectLocalServer()
    }

    @After
    fun tearDown() = stub.shutdown()

    @Test
    fun welcomeThenLoginLandsOnThreads() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText(context.getString(R.string.main_heading))
            // The stub's release is newer than the app, so the launch check offers the update first.
            compose.waitForText("Доступно обновление")
            compose.onNodeWithText("Позже").performClick()

            // The messages tab needs a session: it opens the auth screen, which then leads to the threads.
            compose.onNodeWithContentDescription(context.getString(R.string.nav_messages)).performClick()
            compose.waitForText(context.getString(R.string.auth_panel_title))
            compose.onNode(hasSetTextAction() and hasText(context.getString(R.string.auth_email_label))).performTextInput("player@example.com")
            compose.onNode(hasSetTextAction() and hasText(context.getString(R.string.auth_password_label))).performTextInput("player-password")
            compose.onNodeWithText(context.getString(R.string.auth_submit_button)).performClick()

            // The player's thread list from the server: the reception thread every player has.
            compose.waitForText("Приёмная")
        }
    }
}
