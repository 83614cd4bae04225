/*
 * Supplies AuthApiService to Dagger by delegating to the NetworkModule singleton. create() hands
 * out one shared factory, built lazily through InstanceHolder, and both get() and
 * provideAuthApiService() call NetworkModule.INSTANCE.provideAuthApiService().
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.AuthApiService;

public final class NetworkModule_ProvideAuthApiServiceFactory implements Factory<AuthApiService> {
  @Override
  public AuthApiService get() {
    return provideAuthApiService();
  }

  public static NetworkModule_ProvideAuthApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AuthApiService provideAuthApiService() {
    // A null result throws a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvideAuthApiServiceFactory INSTANCE = new NetworkModule_ProvideAuthApiServiceFactory();
  }
}
