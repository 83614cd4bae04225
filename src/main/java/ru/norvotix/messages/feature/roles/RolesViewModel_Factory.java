/*
 * Builds RolesViewModel objects. create stores a provider of RolesRepository, and each get call
 * takes a repository from that provider and passes it to newInstance, so every get call constructs
 * a new view model.
 */
package ru.norvotix.messages.feature.roles;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.roles.data.RolesRepository;

public final class RolesViewModel_Factory implements Factory<RolesViewModel> {
  private final Provider<RolesRepository> repositoryProvider;

  private RolesViewModel_Factory(Provider<RolesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RolesViewModel get() {
    // Whether each view model gets its own repository depends on how the provider is bound.
    return newInstance(repositoryProvider.get());
  }

  public static RolesViewModel_Factory create(Provider<RolesRepository> repositoryProvider) {
    return new RolesViewModel_Factory(repositoryProvider);
  }

  /**
   * This can also be called directly with a ready repository.
   */
  public static RolesViewModel newInstance(RolesRepository repository) {
    return new RolesViewModel(repository);
  }
}
