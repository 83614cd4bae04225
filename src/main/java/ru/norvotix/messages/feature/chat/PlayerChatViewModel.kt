package ru.norvotix.messages.feature.chat

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import ru.norvotix.messages.data.repository.AuthRepository
import ru.norvotix.messages.feature.chat.data.PlayerChatRepository

/**
 * Same thread logic as ChatViewModel, but as a player (master = false), over the player endpoints.
 */
@HiltViewModel
class PlayerChatViewModel @Inject constructor(
    repository: PlayerChatRepository,
    chatRealtimeSync: ChatRealtimeSync,
    authRepository: AuthRepository,
) : ThreadChatViewModel(repository, chatRealtimeSync, authRepository, master = false)
