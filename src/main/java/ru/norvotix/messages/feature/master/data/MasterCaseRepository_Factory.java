/*
 * Supplies MasterCaseRepository objects to Dagger by reading the API service from its single
 * provider on each get and handing it to the constructor. create wraps a provider, and newInstance
 * builds the repository directly from a service that is already in hand.
 */
package ru.norvotix.messages.feature.master.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.MasterCaseApiService;

public final class MasterCaseRepository_Factory implements Factory<MasterCaseRepository> {
  private final Provider<MasterCaseApiService> apiProvider;

  private MasterCaseRepository_Factory(Provider<MasterCaseApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MasterCaseRepository get() {
    return newInstance(apiProvider.get());
  }

  public static MasterCaseRepository_Factory create(Provider<MasterCaseApiService> apiProvider) {
    return new MasterCaseRepository_Factory(apiProvider);
  }

  public static MasterCaseRepository newInstance(MasterCaseApiService api) {
    return new MasterCaseRepository(api);
  }
}
