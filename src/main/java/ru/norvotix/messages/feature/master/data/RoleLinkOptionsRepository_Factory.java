/*
 * Creates RoleLinkOptionsRepository objects from a MasterReferenceApiService provider, sharing
 * that service type with MasterReferenceRepository_Factory. Each get resolves the service and
 * passes it through newInstance to the constructor. Because the constructor is private, factories
 * come only from create.
 */
package ru.norvotix.messages.feature.master.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.MasterReferenceApiService;

public final class RoleLinkOptionsRepository_Factory implements Factory<RoleLinkOptionsRepository> {
  private final Provider<MasterReferenceApiService> apiProvider;

  private RoleLinkOptionsRepository_Factory(Provider<MasterReferenceApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public RoleLinkOptionsRepository get() {
    return newInstance(apiProvider.get());
  }

  public static RoleLinkOptionsRepository_Factory create(
      Provider<MasterReferenceApiService> apiProvider) {
    return new RoleLinkOptionsRepository_Factory(apiProvider);
  }

  public static RoleLinkOptionsRepository newInstance(MasterReferenceApiService api) {
    return new RoleLinkOptionsRepository(api);
  }
}
