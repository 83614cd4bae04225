/*
 * Builds MasterRolesRepository objects for Dagger by resolving a MasterRolesApiService provider on
 * every get and passing the service to the constructor through newInstance. The same service type
 * also feeds the directory and player knowledge repository factories in this package.
 */
package ru.norvotix.messages.feature.master.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.MasterRolesApiService;

public final class MasterRolesRepository_Factory implements Factory<MasterRolesRepository> {
  private final Provider<MasterRolesApiService> apiProvider;

  private MasterRolesRepository_Factory(Provider<MasterRolesApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MasterRolesRepository get() {
    return newInstance(apiProvider.get());
  }

  public static MasterRolesRepository_Factory create(Provider<MasterRolesApiService> apiProvider) {
    return new MasterRolesRepository_Factory(apiProvider);
  }

  public static MasterRolesRepository newInstance(MasterRolesApiService api) {
    return new MasterRolesRepository(api);
  }
}
