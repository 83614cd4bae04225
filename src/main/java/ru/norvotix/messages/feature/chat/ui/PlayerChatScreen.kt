/*
 * Reads the view model's UI state and passes it, with the thread id, the back callback and the
 * view model, to ThreadChatContent.
 */
package ru.norvotix.messages.feature.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import ru.norvotix.messages.feature.chat.PlayerChatViewModel

@Composable
fun PlayerChatScreen(threadId: Long, onBack: () -> Unit, viewModel: PlayerChatViewModel = hiltViewModel()) {
    val state = viewModel.uiState.collectAsState().value
    ThreadChatContent(threadId, onBack, state, viewModel)
}
