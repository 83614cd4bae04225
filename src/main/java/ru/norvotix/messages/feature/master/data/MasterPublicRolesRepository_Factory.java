/*
 * Creates MasterPublicRolesRepository objects for Dagger from a MasterPublicRolesApiService
 * provider. get asks the provider for a service each time and passes it to newInstance, which
 * calls the constructor. This repository type is also an input of CaseStatsRepository_Factory in
 * the same package.
 */
package ru.norvotix.messages.feature.master.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.MasterPublicRolesApiService;

public final class MasterPublicRolesRepository_Factory implements Factory<MasterPublicRolesRepository> {
  private final Provider<MasterPublicRolesApiService> apiProvider;

  private MasterPublicRolesRepository_Factory(
      Provider<MasterPublicRolesApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MasterPublicRolesRepository get() {
    return newInstance(apiProvider.get());
  }

  public static MasterPublicRolesRepository_Factory create(
      Provider<MasterPublicRolesApiService> apiProvider) {
    return new MasterPublicRolesRepository_Factory(apiProvider);
  }

  public static MasterPublicRolesRepository newInstance(MasterPublicRolesApiService api) {
    return new MasterPublicRolesRepository(api);
  }
}
