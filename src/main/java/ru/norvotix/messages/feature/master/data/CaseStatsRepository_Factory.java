/*
 * Builds CaseStatsRepository instances for Dagger. Each get call pulls a fresh API service and a
 * roles repository from the two stored providers and passes them, in that order, to the
 * constructor through newInstance. The constructor is private, so create is the only way to obtain
 * a factory.
 */
package ru.norvotix.messages.feature.master.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.MasterCaseApiService;

public final class CaseStatsRepository_Factory implements Factory<CaseStatsRepository> {
  private final Provider<MasterCaseApiService> apiProvider;

  private final Provider<MasterPublicRolesRepository> rolesProvider;

  private CaseStatsRepository_Factory(Provider<MasterCaseApiService> apiProvider,
      Provider<MasterPublicRolesRepository> rolesProvider) {
    this.apiProvider = apiProvider;
    this.rolesProvider = rolesProvider;
  }

  @Override
  public CaseStatsRepository get() {
    // Both providers are asked again on every call, so whether instances are shared depends on how
    // those providers are scoped.
    return newInstance(apiProvider.get(), rolesProvider.get());
  }

  public static CaseStatsRepository_Factory create(Provider<MasterCaseApiService> apiProvider,
      Provider<MasterPublicRolesRepository> rolesProvider) {
    return new CaseStatsRepository_Factory(apiProvider, rolesProvider);
  }

  public static CaseStatsRepository newInstance(MasterCaseApiService api,
      MasterPublicRolesRepository rolesRepository) {
    return new CaseStatsRepository(api, rolesRepository);
  }
}
