/*
 * Creates a new PlayerChatRepository on every get() call. It asks the stored provider for a
 * PlayerMessagesApiService at that moment and passes it to newInstance, the one method here that
 * runs the constructor.
 */
package ru.norvotix.messages.feature.chat.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.PlayerMessagesApiService;

public final class PlayerChatRepository_Factory implements Factory<PlayerChatRepository> {
  private final Provider<PlayerMessagesApiService> apiProvider;

  /**
   * Private, so callers obtain a factory only through create().
   */
  private PlayerChatRepository_Factory(Provider<PlayerMessagesApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public PlayerChatRepository get() {
    return newInstance(apiProvider.get());
  }

  public static PlayerChatRepository_Factory create(
      Provider<PlayerMessagesApiService> apiProvider) {
    return new PlayerChatRepository_Factory(apiProvider);
  }

  public static PlayerChatRepository newInstance(PlayerMessagesApiService api) {
    return new PlayerChatRepository(api);
  }
}
