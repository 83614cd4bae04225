/*
 * Builds PlayerChatViewModel from three dependencies: a PlayerChatRepository, a ChatRealtimeSync
 * and an AuthRepository. The factory keeps one provider per dependency. get() resolves all three
 * and passes them to newInstance, which calls the view model's constructor with them in that same
 * order.
 */
package ru.norvotix.messages.feature.chat;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.repository.AuthRepository;
import ru.norvotix.messages.feature.chat.data.PlayerChatRepository;

public final class PlayerChatViewModel_Factory implements Factory<PlayerChatViewModel> {
  private final Provider<PlayerChatRepository> repositoryProvider;

  private final Provider<ChatRealtimeSync> chatRealtimeSyncProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private PlayerChatViewModel_Factory(Provider<PlayerChatRepository> repositoryProvider,
      Provider<ChatRealtimeSync> chatRealtimeSyncProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.chatRealtimeSyncProvider = chatRealtimeSyncProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public PlayerChatViewModel get() {
    // Providers are read left to right (repository, then sync, then auth), so any side effects of
    // resolving them run in that order. A new view model is built on every call.
    return newInstance(repositoryProvider.get(), chatRealtimeSyncProvider.get(), authRepositoryProvider.get());
  }

  public static PlayerChatViewModel_Factory create(
      Provider<PlayerChatRepository> repositoryProvider,
      Provider<ChatRealtimeSync> chatRealtimeSyncProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new PlayerChatViewModel_Factory(repositoryProvider, chatRealtimeSyncProvider, authRepositoryProvider);
  }

  public static PlayerChatViewModel newInstance(PlayerChatRepository repository,
      ChatRealtimeSync chatRealtimeSync, AuthRepository authRepository) {
    return new PlayerChatViewModel(repository, chatRealtimeSync, authRepository);
  }
}
