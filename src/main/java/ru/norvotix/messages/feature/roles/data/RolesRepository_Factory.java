/*
 * Builds RolesRepository objects on top of PublicApiService. create saves the api provider, and
 * each get call resolves an api and passes it to newInstance, which constructs a new repository on
 * every call.
 */
package ru.norvotix.messages.feature.roles.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.PublicApiService;

public final class RolesRepository_Factory implements Factory<RolesRepository> {
  private final Provider<PublicApiService> apiProvider;

  private RolesRepository_Factory(Provider<PublicApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public RolesRepository get() {
    // The provider is consulted at each get call, not when the factory is created.
    return newInstance(apiProvider.get());
  }

  public static RolesRepository_Factory create(Provider<PublicApiService> apiProvider) {
    return new RolesRepository_Factory(apiProvider);
  }

  public static RolesRepository newInstance(PublicApiService api) {
    return new RolesRepository(api);
  }
}
