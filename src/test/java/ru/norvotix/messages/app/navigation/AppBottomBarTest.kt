/*
 * Drives AppBottomBar through the three session states and records, for each tab tap, whether it
 * reached the navigate callback or the ask-for-login callback. session and loggedIn are Compose
 * state read inside setContent, so assigning them recomposes the bar between taps without a second
 * setContent.
 */
package ru.norvotix.messages.app.navigation

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.norvotix.messages.testing.screenRule
import ru.norvotix.messages.ui.viewmodel.SessionState

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppBottomBarTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = screenRule(compose)

    @Test
    fun protectedTabsAskForLoginWhileLoggedOut() {
        val navigated = mutableListOf<String>()
        val loginAsked = mutableListOf<String>()
        // Starts in CHECKING; the test moves it to LOGGED_OUT and then LOGGED_IN.
        var session by mutableStateOf(SessionState.CHECKING)
        var loggedIn by mutableStateOf(false)
        compose.setContent {
            // The last two lambdas append whichever route string the bar passes: the first to
            // navigated, the second to loginAsked.
            AppBottomBar(bottomNavItems, null, loggedIn, session, { navigated += it }, { loginAsked += it })
        }
        // Tabs are found by content description, so these are the bar's labels, not its routes.
        val tabs = listOf("Роль", "Сообщения", "Профиль", "Настройки", "Меню")
        fun tapAll() = tabs.forEach { compose.onNodeWithContentDescription(it).performClick() }

        // While the session is CHECKING, no tap reaches either callback.
        tapAll()
        assertEquals(emptyList<String>(), navigated + loginAsked)

        // Logged out, role, threads and profile ask for login, while settings and menu still
        // navigate.
        session = SessionState.LOGGED_OUT
        tapAll()
        assertEquals(listOf("role", "threads", "profile"), loginAsked)
        assertEquals(listOf("settings", "menu"), navigated)

        // Setting both the session and the flag lets the protected Роль tab navigate to "role".
        session = SessionState.LOGGED_IN
        loggedIn = true
        compose.onNodeWithContentDescription("Роль").performClick()
        assertEquals("role", navigated.last())
    }
}
