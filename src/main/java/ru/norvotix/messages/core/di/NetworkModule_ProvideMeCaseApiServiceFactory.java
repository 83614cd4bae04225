/*
 * Supplies MeCaseApiService to Dagger by delegating to the NetworkModule singleton. create()
 * returns the single factory that InstanceHolder initialises on first use, and get() forwards to
 * the static provideMeCaseApiService().
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.MeCaseApiService;

public final class NetworkModule_ProvideMeCaseApiServiceFactory implements Factory<MeCaseApiService> {
  @Override
  public MeCaseApiService get() {
    return provideMeCaseApiService();
  }

  public static NetworkModule_ProvideMeCaseApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MeCaseApiService provideMeCaseApiService() {
    // If NetworkModule returns null, a NullPointerException is thrown here instead of null being
    // injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMeCaseApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvideMeCaseApiServiceFactory INSTANCE = new NetworkModule_ProvideMeCaseApiServiceFactory();
  }
}
