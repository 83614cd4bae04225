/*
 * Creates MasterTasksRepository objects from a MasterTasksApiService provider. create is the
 * public way to make the factory, and each get then resolves the service and calls newInstance, so
 * this factory constructs a new repository for every request.
 */
package ru.norvotix.messages.feature.master.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.MasterTasksApiService;

public final class MasterTasksRepository_Factory implements Factory<MasterTasksRepository> {
  private final Provider<MasterTasksApiService> apiProvider;

  private MasterTasksRepository_Factory(Provider<MasterTasksApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MasterTasksRepository get() {
    return newInstance(apiProvider.get());
  }

  public static MasterTasksRepository_Factory create(
      Provider<MasterTasksApiService> apiProvider) {
    return new MasterTasksRepository_Factory(apiProvider);
  }

  public static MasterTasksRepository newInstance(MasterTasksApiService api) {
    return new MasterTasksRepository(api);
  }
}
