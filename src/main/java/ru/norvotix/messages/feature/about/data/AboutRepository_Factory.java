/*
 * Constructs AboutRepository objects around a PublicApiService. create() wraps the service
 * provider, and get() resolves a service on each call and hands it to newInstance, which invokes
 * the repository constructor directly.
 */
package ru.norvotix.messages.feature.about.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.PublicApiService;

public final class AboutRepository_Factory implements Factory<AboutRepository> {
  private final Provider<PublicApiService> apiProvider;

  private AboutRepository_Factory(Provider<PublicApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public AboutRepository get() {
    return newInstance(apiProvider.get());
  }

  public static AboutRepository_Factory create(Provider<PublicApiService> apiProvider) {
    return new AboutRepository_Factory(apiProvider);
  }

  public static AboutRepository newInstance(PublicApiService api) {
    return new AboutRepository(api);
  }
}
