/*
 * Wraps the back action as a no-argument function that passes the back callback, the current
 * screen state and the discard state to back.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import ru.norvotix.messages.feature.master.MasterCaseDetailUiState

private class MasterCaseDetailScreenBackReference(
    private val onBack: () -> Unit,
    private val state: State<MasterCaseDetailUiState>,
    private val discard: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        back(onBack, state, discard)
    }
}
