package ru.norvotix.messages.feature.chat.ui

import androidx.compose.runtime.DisposableEffectResult

import ru.norvotix.messages.feature.chat.ThreadListViewModel

// Stops polling when the screen leaves the composition.
private class StopPollingOnDispose(
    private val viewModel: ThreadListViewModel,
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or its keys change.
     */
    override fun dispose() = viewModel.stopPolling()
}
