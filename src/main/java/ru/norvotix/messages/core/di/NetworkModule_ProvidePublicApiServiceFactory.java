/*
 * Supplies PublicApiService to Dagger by delegating to the NetworkModule singleton. create()
 * returns one shared factory, initialised lazily through InstanceHolder, and get() calls the
 * static providePublicApiService().
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.PublicApiService;

public final class NetworkModule_ProvidePublicApiServiceFactory implements Factory<PublicApiService> {
  @Override
  public PublicApiService get() {
    return providePublicApiService();
  }

  public static NetworkModule_ProvidePublicApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PublicApiService providePublicApiService() {
    // A null return from the module throws a NullPointerException rather than reaching consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providePublicApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvidePublicApiServiceFactory INSTANCE = new NetworkModule_ProvidePublicApiServiceFactory();
  }
}
