/*
 * Builds RulesRepository instances for dependency injection from three providers: a public API
 * service, a member API service and an auth repository. create wraps the providers once, and each
 * later get call asks every provider for a value in constructor order and passes the results to
 * newInstance.
 */
package ru.norvotix.messages.feature.rules.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.MeApiService;
import ru.norvotix.messages.data.network.PublicApiService;
import ru.norvotix.messages.data.repository.AuthRepository;

public final class RulesRepository_Factory implements Factory<RulesRepository> {
  private final Provider<PublicApiService> publicApiProvider;

  private final Provider<MeApiService> memberApiProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private RulesRepository_Factory(Provider<PublicApiService> publicApiProvider,
      Provider<MeApiService> memberApiProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.publicApiProvider = publicApiProvider;
    this.memberApiProvider = memberApiProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public RulesRepository get() {
    // Every provider is read again on each call, so whether repeated calls share dependencies
    // depends on how each provider is bound.
    return newInstance(publicApiProvider.get(), memberApiProvider.get(), authRepositoryProvider.get());
  }

  public static RulesRepository_Factory create(Provider<PublicApiService> publicApiProvider,
      Provider<MeApiService> memberApiProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new RulesRepository_Factory(publicApiProvider, memberApiProvider, authRepositoryProvider);
  }

  /**
   * Lets callers that already hold the dependencies build a repository without any providers.
   */
  public static RulesRepository newInstance(PublicApiService publicApi, MeApiService memberApi,
      AuthRepository authRepository) {
    return new RulesRepository(publicApi, memberApi, authRepository);
  }
}
