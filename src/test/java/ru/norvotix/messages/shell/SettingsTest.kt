/*
 * End-to-end tests of the settings tab. Unlike the tests built on ShellEndToEnd, this class starts
 * the stub itself, without selecting the local server and without making the release no newer, so
 * each test sets up what it needs. The first points the app at the stub by unlocking the server
 * choice through the UI; the second selects the local server directly and lets the update dialog
 * appear. Both launch MainActivity with no intent.
 */
package ru.norvotix.messages.shell

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import ru.norvotix.messages.LocalStart
import ru.norvotix.messages.LocalStart.waitForText
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.MessagesApp
import ru.norvotix.messages.R
import ru.norvotix.messages.feature.settings.model.ServerEnvironment
import ru.norvotix.messages.stubs.StubServer

/** The settings tab: the hidden server choice, the connection checks, notifications, background status, update check. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var stub: StubServer
    /**
     * The application context cast to MessagesApp, so the test can read its environment
     * repository.
     */
    private val app get() = context as MessagesApp

    @Before
    fun setUp() {
        stub = LocalStart.startStub()
        // Granted so that the test notification can be posted and then counted.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() = stub.shutdown()

    private fun launch(block: (ActivityScenario<MainActivity>) -> Unit) =
        ActivityScenario.launch(MainActivity::class.java).use(block)

    private fun openSettings() {
        compose.tab(R.string.nav_settings)
        // The availability check's button text shows that the settings screen has loaded.
        compose.waitForText("Проверить доступность")
    }

    @Test
    fun fiveTapsUnlockTheServerChoiceAndTheChecksReportTheServerState() {
        // No newer release here, so no update dialog covers the screen in this test.
        stub.noNewerRelease()
        launch {
            openSettings()
            // Five taps on the current server's label unlock the choice; one more tap on it and
            // one on the local server's label select the stub.
            repeat(5) { compose.tap(ServerEnvironment.PROD_SITE.label) }
            compose.tap(ServerEnvironment.PROD_SITE.label)
            compose.tap(ServerEnvironment.LOCAL.label)
            compose.waitForText("Локальный сервер")
            // The choice reaches the app's EnvironmentRepository, not only the screen.
            assertEquals(ServerEnvironment.LOCAL, app.environmentRepository.selected)

            compose.logIn("player@example.com", "player-password") // the realtime config the WebSocket check reads needs a user
            openSettings()

            compose.tap("Проверить доступность")
            compose.waitUntil(10_000) { compose.onAllNodesWithTextCount("Сервер доступен", substring = true) > 0 }
            compose.tap("Проверить backend handshake")
            compose.waitUntil(10_000) { compose.onAllNodesWithTextCount("Backend handshake успешен", substring = true) > 0 }
            compose.tap("Проверить WebSocket")
            compose.waitUntil(10_000) { compose.onAllNodesWithTextCount("WebSocket подключен", substring = true) > 0 }
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/settings-checks"))

            // With the stub down, each check now reports a failure; the WebSocket check is treated
            // as done once its success text has gone.
            stub.shutdown()
            compose.tap("Проверить доступность")
            compose.waitForText("Не удалось подключиться") // ping
            compose.tap("Проверить backend handshake")
            compose.waitUntil(10_000) { compose.onAllNodesWithTextCount("Не удалось подключиться: ", substring = true) > 0 }
            compose.tap("Проверить WebSocket")
            compose.waitUntil(10_000) { compose.onAllNodesWithTextCount("WebSocket подключен", substring = true) == 0 }
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/settings-checks-down"))
        }
    }

    @Test
    fun notificationsTestSwitchStatusAndUpdateCheck() {
        // The local server is selected but the release stays newer than the app, so each launch
        // first shows the update dialog, which is dismissed with "Позже".
        LocalStart.selectLocalServer()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        launch {
            compose.waitForText("Доступно обновление")
            compose.tap("Позже")
            openSettings()
            compose.tap("Проверить уведомления")
            compose.waitForText("Тестовое уведомление отправлено в шторку")
            // Exactly one notification reached Robolectric's shadow manager.
            assertEquals(1, notifications.allNotifications.size)

            // Turning off the app's own switch changes the status text.
            compose.onNode(isToggleable()).performScrollTo().performClick()
            compose.waitForText("Отключены переключателем выше")

            // With notifications disabled in the system, the refreshed status points at the
            // Android settings.
            notifications.setNotificationsEnabled(false)
            compose.tap("Обновить статус")
            compose.waitForText("Отключены в настройках Android")

            compose.tap("Проверить обновление")
            compose.waitForText("Доступно обновление")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/settings-update"))
            compose.tap("Позже")
        }
        // A second launch finds the switch still off, so the choice was stored.
        launch {
            compose.waitForText("Доступно обновление")
            compose.tap("Позже")
            openSettings()
            compose.onNode(isToggleable()).assertIsOff()
        }
    }
}
