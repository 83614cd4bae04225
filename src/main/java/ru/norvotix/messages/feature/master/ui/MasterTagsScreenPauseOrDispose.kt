/*
 * Supplies the result object that a resume-pause lifecycle effect must return, so the effect has a
 * callback to run when the screen pauses or leaves composition.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

internal class MasterTagsScreenPauseOrDispose(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    /**
     * Runs on pause or disposal and does nothing.
     */
    override fun runPauseOrOnDisposeEffect() {
    }
}
