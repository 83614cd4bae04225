/*
 * Ends a pending message edit or delete by checking the server's reply before using it. An error,
 * a reply for another thread, or a reply that doesn't name the acted-on message keeps the draft
 * open with that error; only a confirmed reply clears the draft and merges the returned thread
 * into the current one.
 */
package ru.norvotix.messages.feature.chat

import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.chat.data.ChatHistory
import ru.norvotix.messages.feature.chat.data.ChatThread
import ru.norvotix.messages.feature.chat.data.MessageActionKind

fun finishMessageAction(
    state: ChatUiState,
    result: AppResult<ChatThread>,
): ChatUiState {
    // With no draft in state, only the progress flag is cleared and the result is dropped.
    val action = state.messageAction ?: return state.copy(isMessageActionInProgress = false)
    val validationError = when (result) {
        is AppResult.Error -> result.message
        is AppResult.Success -> {
            val expectedThread = state.thread
            when {
                expectedThread == null || result.data.id != expectedThread.id ->
                    "Сервер вернул другой диалог. Обновите переписку."
                // For EDIT, the reply's changedMessage must carry the draft message's id, and a
                // null changedMessage fails too.
                action.kind == MessageActionKind.EDIT &&
                    result.data.changedMessage?.id != action.message.id ->
                    "Сервер не подтвердил изменение сообщения. Обновите переписку."
                action.kind == MessageActionKind.DELETE &&
                    result.data.deletedMessageId != action.message.id ->
                    "Сервер не подтвердил удаление сообщения. Обновите переписку."
                else -> null
            }
        }
    }
    if (validationError != null) {
        return state.copy(
            isMessageActionInProgress = false,
            messageAction = action.copy(error = validationError),
        )
    }
    return state.copy(
        isMessageActionInProgress = false,
        messageAction = null,
        thread = ChatHistory.merge(state.thread, (result as AppResult.Success).data),
    )
}
