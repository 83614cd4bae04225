/*
 * Supplies MasterRulesRepository objects by taking a MasterRulesApiService from the stored
 * provider each time get runs and building the repository around it. create builds the factory
 * from a provider, while newInstance builds the repository directly from a service without going
 * through a provider.
 */
package ru.norvotix.messages.feature.master.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.MasterRulesApiService;

public final class MasterRulesRepository_Factory implements Factory<MasterRulesRepository> {
  private final Provider<MasterRulesApiService> apiProvider;

  private MasterRulesRepository_Factory(Provider<MasterRulesApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MasterRulesRepository get() {
    return newInstance(apiProvider.get());
  }

  public static MasterRulesRepository_Factory create(Provider<MasterRulesApiService> apiProvider) {
    return new MasterRulesRepository_Factory(apiProvider);
  }

  public static MasterRulesRepository newInstance(MasterRulesApiService api) {
    return new MasterRulesRepository(api);
  }
}
