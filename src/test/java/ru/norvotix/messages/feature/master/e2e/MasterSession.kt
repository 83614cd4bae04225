package ru.norvotix.messages.feature.master.e2e

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.IdlingPolicies
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import ru.norvotix.messages.LocalStart
import ru.norvotix.messages.LocalStart.waitForText
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.R
import ru.norvotix.messages.feature.master.e2e.MasterSession.openPanelEntry
import ru.norvotix.messages.feature.master.e2e.MasterSession.screen
import ru.norvotix.messages.stubs.StubServer

/** The master panel's end-to-end tests: MainActivity from its start, logged in through the auth screen, then the menu. */
object MasterSession {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Welcome → (update offer dismissed) → messages tab → auth screen → logged in (background-work prompt dismissed) → menu tab. */
    fun ComposeTestRule.logInAndOpenMenu(email: String, password: String) {
        see(context.getString(R.string.main_heading))
        see("Доступно обновление")
        onNodeWithText("Позже").performClick()
        onNodeWithContentDescription(context.getString(R.string.nav_messages)).performClick()
        see(context.getString(R.string.auth_panel_title))
        onNode(hasSetTextAction() and hasText(context.getString(R.string.auth_email_label))).performTextInput(email)
        onNode(hasSetTextAction() and hasText(context.getString(R.string.auth_password_label))).performTextInput(password)
        onNodeWithText(context.getString(R.string.auth_submit_button)).performClick()
        waitUntil(10_000) { onAllNodesWithText(context.getString(R.string.auth_panel_title)).fetchSemanticsNodes().isEmpty() }
        // Once logged in, the app asks about background work over whatever is shown.
        see("Фоновая работа")
        click("Позже")
        onNodeWithContentDescription(context.getString(R.string.nav_menu)).performClick()
        see("Правила")
    }

    /** As the seeded master: the menu's "Мастерка" tile, then the panel's entry titled entry. */
    fun ComposeTestRule.openPanelEntry(entry: String) {
        logInAndOpenMenu("master@example.com", "master-password")
        click("Мастерка")
        see("Публичная сетка ролей")
        click(entry)
    }

    /** Taps the node showing text, scrolled into view first where it sits in a scrolling column. */
    fun ComposeTestRule.click(text: String) {
        runCatching { onNodeWithText(text).performScrollTo() }
        onNodeWithText(text).performClick()
    }

    /** waitForText that fails with the screen's semantics tree, and without waiting a minute for an app that never idles. */
    fun ComposeTestRule.see(text: String) {
        IdlingPolicies.setMasterPolicyTimeout(15, TimeUnit.SECONDS)
        try {
            // A test that stopped the clock steps it here.
            waitUntil(10_000) {
                if (!mainClock.autoAdvance) mainClock.advanceTimeBy(50)
                onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
            }
        } catch (e: ComposeTimeoutException) {
            throw AssertionError("\"$text\" not shown:\n" + onAllNodes(isRoot()).let { roots ->
                roots.fetchSemanticsNodes().indices.joinToString("\n") { roots[it].printToString(Int.MAX_VALUE) }
            }, e)
        }
    }

    /** Writes the screen under target/e2e-master/[name]; a screen that cannot be drawn is reported, not failed. */
    fun ComposeTestRule.screen(scenario: ActivityScenario<MainActivity>, name: String) {
        runCatching { LocalStart.writeScreen(scenario, this, File("target/e2e-master/$name")) }.onFailure { println("screen $name: $it") }
    }
}

/** A master end-to-end test's frame: the stub started and the app pointed at it; each test launches MainActivity. */
abstract class MasterEndToEnd {
    @get:Rule
    val compose = createEmptyComposeRule()

    lateinit var stub: StubServer

    @Before
    fun setUp() {
        stub = LocalStart.startStub()
        LocalStart.selectLocalServer()
    }

    @After
    fun tearDown() = stub.shutdown()

    /** Launches the app, signs in as master@example.com and opens the master panel's row titled [row]; a failure leaves its screen. */
    fun openPanel(row: String, block: (ActivityScenario<MainActivity>) -> Unit) =
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openPanelEntry(row)
            try {
                block(scenario)
            } catch (e: Throwable) {
                compose.screen(scenario, "failed-$row")
                throw e
            }
        }

    fun scrollTo(text: String) = compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))

    fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label)).also {
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction() and hasText(label)).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Taps "Выбрать изображение" and answers the picker with a small PNG. */
    fun pickImage(scenario: ActivityScenario<MainActivity>) {
        compose.onNodeWithText("Выбрать изображение").performClick()
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://test/rule.png")
        shadowOf(ApplicationProvider.getApplicationContext<Context>().contentResolver).registerInputStream(uri, png.inputStream())
        scenario.onActivity { activity ->
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        compose.waitForText("Новое изображение: 0 КБ")
    }
}
