/*
 * Builds CaseRepository objects for the dependency graph. create stores a provider of
 * MeCaseApiService, and each get call asks that provider for an api and passes it to newInstance,
 * which constructs a new repository.
 */
package ru.norvotix.messages.feature.myrole.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.MeCaseApiService;

public final class CaseRepository_Factory implements Factory<CaseRepository> {
  private final Provider<MeCaseApiService> apiProvider;

  private CaseRepository_Factory(Provider<MeCaseApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public CaseRepository get() {
    // The api is resolved at each get call rather than when the factory is built, so every call
    // yields a separate CaseRepository.
    return newInstance(apiProvider.get());
  }

  public static CaseRepository_Factory create(Provider<MeCaseApiService> apiProvider) {
    return new CaseRepository_Factory(apiProvider);
  }

  public static CaseRepository newInstance(MeCaseApiService api) {
    return new CaseRepository(api);
  }
}
