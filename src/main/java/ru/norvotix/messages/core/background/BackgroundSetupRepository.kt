/*
 * Stores when the user last dismissed the background setup prompt in private preferences. The
 * prompt is shown only while delivery is unreliable, and at most once per seven-day cooldown.
 */
package ru.norvotix.messages.core.background

import android.content.Context
import android.content.SharedPreferences

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BackgroundSetupRepository @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A stored 0 means it was never dismissed, so the prompt shows. Otherwise it shows only after
     * more than seven days: dismissing 8 days ago gives 691,200,000 ms, which is greater than
     * 604,800,000 ms.
     */
    fun shouldShowPrompt(status: BackgroundReliabilityStatus): Boolean {
        if (status.isReliable) return false
        val lastDismissed = prefs.getLong(KEY_DISMISSED_AT, 0L)
        if (lastDismissed == 0L) return true
        return System.currentTimeMillis() - lastDismissed > PROMPT_COOLDOWN_MS
    }

    fun markPromptDismissed() {
        prefs.edit().putLong(KEY_DISMISSED_AT, System.currentTimeMillis()).apply()
    }

    companion object {
        private const val PREFS_NAME = "background_setup_prefs"
        private const val KEY_DISMISSED_AT = "setup_prompt_dismissed_at"
        private const val PROMPT_COOLDOWN_MS = 7L * 24 * 60 * 60 * 1000
    }
}
