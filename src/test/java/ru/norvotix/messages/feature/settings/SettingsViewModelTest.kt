/*
 * Checks SettingsViewModel's hidden server selector: it unlocks only on the fifth tap, a choice
 * made while it is locked is ignored, and a chosen environment updates RuntimeUrl and carries over
 * into a new view model. viewModel() builds each view model on the test's single
 * EnvironmentRepository but with fresh notification, update and background helpers, so only the
 * environment state is shared between them.
 */
package ru.norvotix.messages.feature.settings

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.norvotix.messages.core.background.BackgroundReliabilityChecker
import ru.norvotix.messages.core.network.RuntimeUrl
import ru.norvotix.messages.core.notifications.MessageNotificationNotifier
import ru.norvotix.messages.core.notifications.NotificationSettingsRepository
import ru.norvotix.messages.core.update.AppUpdateRepository
import ru.norvotix.messages.feature.settings.data.EnvironmentRepository
import ru.norvotix.messages.feature.settings.model.ServerEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Shared by every view model the test builds; it is where the second view model finds the
     * earlier choice.
     */
    private val environment = EnvironmentRepository(context)

    private fun viewModel(): SettingsViewModel {
        val notificationSettings = NotificationSettingsRepository(context)
        val notifier = MessageNotificationNotifier(context)
        return SettingsViewModel(environment, notificationSettings, notifier, AppUpdateRepository(),
            BackgroundReliabilityChecker(context, notificationSettings, notifier))
    }

    @Test
    fun serverChoiceUnlocksOnTheFifthTapAndIsKept() {
        val viewModel = viewModel()
        // Four taps leave the selector locked, so the LOCAL choice below has no effect and the
        // default PROD_SITE stays selected.
        repeat(4) { viewModel.onServerSelectorTap() }
        viewModel.selectEnvironment(ServerEnvironment.LOCAL)
        assertFalse(viewModel.uiState.value.serverSelectorUnlocked)
        assertEquals(ServerEnvironment.PROD_SITE, viewModel.uiState.value.selectedServer)

        // The fifth tap unlocks it; choosing LOCAL now takes effect and points RuntimeUrl at the
        // local address.
        viewModel.onServerSelectorTap()
        viewModel.selectEnvironment(ServerEnvironment.LOCAL)
        assertEquals(ServerEnvironment.LOCAL, viewModel.uiState.value.selectedServer)
        assertEquals("http://127.0.0.1:8080", RuntimeUrl.baseUrl)

        // A new screen starts unlocked, on the server chosen before.
        viewModel().uiState.value.let {
            assertTrue(it.serverSelectorUnlocked)
            assertEquals(ServerEnvironment.LOCAL, it.selectedServer)
        }
    }
}
