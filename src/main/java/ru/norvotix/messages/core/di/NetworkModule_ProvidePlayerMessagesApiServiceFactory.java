/*
 * Supplies PlayerMessagesApiService to Dagger by delegating to the NetworkModule singleton.
 * create() returns the one factory object that InstanceHolder builds lazily, and get() forwards to
 * the static providePlayerMessagesApiService(), which asks the module.
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.PlayerMessagesApiService;

public final class NetworkModule_ProvidePlayerMessagesApiServiceFactory implements Factory<PlayerMessagesApiService> {
  @Override
  public PlayerMessagesApiService get() {
    return providePlayerMessagesApiService();
  }

  public static NetworkModule_ProvidePlayerMessagesApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PlayerMessagesApiService providePlayerMessagesApiService() {
    // The module's result is null-checked here, and null leads to a NullPointerException instead
    // of an injected null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providePlayerMessagesApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvidePlayerMessagesApiServiceFactory INSTANCE = new NetworkModule_ProvidePlayerMessagesApiServiceFactory();
  }
}
