/*
 * Checks when BackgroundSetupRepository asks for the background-work prompt, using one repository
 * over the test application context.
 */
package ru.norvotix.messages.core.background

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BackgroundSetupRepositoryTest {
    /**
     * Everything is on except system notifications, so this status is one that should prompt.
     */
    private val unreliable = BackgroundReliabilityStatus(
        appNotificationsEnabled = true,
        systemNotificationsEnabled = false,
        batteryOptimizationIgnored = true,
        foregroundServiceRunning = true,
    )

    @Test
    fun promptShowsUntilDismissedThenWaitsForCooldown() {
        val repository = BackgroundSetupRepository(ApplicationProvider.getApplicationContext())
        assertTrue(repository.shouldShowPrompt(unreliable))
        // With system notifications on as well, no prompt is asked for.
        assertFalse(repository.shouldShowPrompt(unreliable.copy(systemNotificationsEnabled = true)))
        // Once dismissed, the same unreliable status no longer prompts straight away.
        repository.markPromptDismissed()
        assertFalse(repository.shouldShowPrompt(unreliable))
    }
}
