/*
 * Supplies MeApiService to Dagger by delegating to the NetworkModule singleton. create() returns
 * one shared factory, built lazily via InstanceHolder, and get() calls the static
 * provideMeApiService().
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.MeApiService;

public final class NetworkModule_ProvideMeApiServiceFactory implements Factory<MeApiService> {
  @Override
  public MeApiService get() {
    return provideMeApiService();
  }

  public static NetworkModule_ProvideMeApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MeApiService provideMeApiService() {
    // A null from the module throws a NullPointerException instead of being passed to consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMeApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvideMeApiServiceFactory INSTANCE = new NetworkModule_ProvideMeApiServiceFactory();
  }
}
