package ru.norvotix.messages.feature.master.ui

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * An intermediate class that is returned in the [LifecycleResumePauseEffectScope.onPauseOrDispose] call.
 *
 * @param scope the scope the pause-or-dispose effect was registered in.
 */
class PauseOrDisposeResult(
    private val scope: LifecycleResumePauseEffectScope
) : LifecyclePauseOrDisposeEffectResult
{
    // Invoked by the resume-pause effect when the lifecycle pauses or the effect leaves
    // composition.
    override fun runPauseOrOnDisposeEffect() {
        // Nothing to release on pause or dispose.
    }
}
