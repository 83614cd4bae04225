/*
 * Creates a LoreRepository on each get() call, taking a PublicApiService from the stored provider
 * and passing it through newInstance to the constructor.
 */
package ru.norvotix.messages.feature.lore.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.PublicApiService;

public final class LoreRepository_Factory implements Factory<LoreRepository> {
  private final Provider<PublicApiService> apiProvider;

  private LoreRepository_Factory(Provider<PublicApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public LoreRepository get() {
    return newInstance(apiProvider.get());
  }

  public static LoreRepository_Factory create(Provider<PublicApiService> apiProvider) {
    return new LoreRepository_Factory(apiProvider);
  }

  /**
   * Can be called directly with a service that has already been obtained, bypassing the provider.
   */
  public static LoreRepository newInstance(PublicApiService api) {
    return new LoreRepository(api);
  }
}
