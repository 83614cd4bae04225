package ru.norvotix.messages.feature.chat

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import ru.norvotix.messages.data.repository.AuthRepository
import ru.norvotix.messages.feature.chat.data.ChatRepository

/**
 * Same thread logic as PlayerChatViewModel, but as a master (master = true), over the master endpoints.
 */
@HiltViewModel
class ChatViewModel @Inject constructor(
    repository: ChatRepository,
    chatRealtimeSync: ChatRealtimeSync,
    authRepository: AuthRepository,
) : ThreadChatViewModel(repository, chatRealtimeSync, authRepository, master = true)
