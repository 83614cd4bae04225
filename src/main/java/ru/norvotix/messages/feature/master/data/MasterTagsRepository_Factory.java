/*
 * Produces MasterTagsRepository objects for Dagger. The single MasterTagsApiService provider is
 * queried on every get call, and the result flows through newInstance into the constructor. This
 * factory caches no repository instance.
 */
package ru.norvotix.messages.feature.master.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.MasterTagsApiService;

public final class MasterTagsRepository_Factory implements Factory<MasterTagsRepository> {
  private final Provider<MasterTagsApiService> apiProvider;

  private MasterTagsRepository_Factory(Provider<MasterTagsApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MasterTagsRepository get() {
    return newInstance(apiProvider.get());
  }

  public static MasterTagsRepository_Factory create(
      Provider<MasterTagsApiService> apiProvider) {
    return new MasterTagsRepository_Factory(apiProvider);
  }

  public static MasterTagsRepository newInstance(MasterTagsApiService api) {
    return new MasterTagsRepository(api);
  }
}
