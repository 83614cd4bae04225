/*
 * Supplies NewsApiService to Dagger by delegating to the NetworkModule singleton. create() returns
 * one shared factory, built on first access via InstanceHolder, and get() calls the static
 * provideNewsApiService().
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.NewsApiService;

public final class NetworkModule_ProvideNewsApiServiceFactory implements Factory<NewsApiService> {
  @Override
  public NewsApiService get() {
    return provideNewsApiService();
  }

  public static NetworkModule_ProvideNewsApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NewsApiService provideNewsApiService() {
    // A null result from the module throws a NullPointerException rather than being injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideNewsApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvideNewsApiServiceFactory INSTANCE = new NetworkModule_ProvideNewsApiServiceFactory();
  }
}
