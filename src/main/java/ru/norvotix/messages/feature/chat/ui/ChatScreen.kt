/*
 * Collects the view model's UI state as Compose state and passes it, the view model, threadId and
 * onBack to ThreadChatContent, so the screen recomposes with each new state.
 */
package ru.norvotix.messages.feature.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import ru.norvotix.messages.feature.chat.ChatViewModel

@Composable
fun ChatScreen(
    threadId: Long,
    onBack: () -> Unit,
    viewModel: ChatViewModel = hiltViewModel(),
) {
    val ui by viewModel.uiState.collectAsState()
    ThreadChatContent(
        threadId = threadId,
        onBack = onBack,
        state = ui,
        viewModel = viewModel,
    )
}
