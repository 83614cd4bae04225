/*
 * Supplies RealtimeApiService to Dagger by delegating to the NetworkModule singleton. create()
 * returns one shared factory created on first access via InstanceHolder, and get() forwards to the
 * static provideRealtimeApiService().
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.RealtimeApiService;

public final class NetworkModule_ProvideRealtimeApiServiceFactory implements Factory<RealtimeApiService> {
  @Override
  public RealtimeApiService get() {
    return provideRealtimeApiService();
  }

  public static NetworkModule_ProvideRealtimeApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RealtimeApiService provideRealtimeApiService() {
    // A null service from NetworkModule causes a NullPointerException here instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRealtimeApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvideRealtimeApiServiceFactory INSTANCE = new NetworkModule_ProvideRealtimeApiServiceFactory();
  }
}
