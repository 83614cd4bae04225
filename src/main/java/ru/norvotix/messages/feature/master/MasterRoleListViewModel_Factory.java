/*
 * Builds MasterRoleListViewModel from a single roles repository provider; unlike the detail
 * factories it takes no saved-state handle, and each get() returns a new view model.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.master.data.MasterRolesRepository;

public final class MasterRoleListViewModel_Factory implements Factory<MasterRoleListViewModel> {
  private final Provider<MasterRolesRepository> repositoryProvider;

  private MasterRoleListViewModel_Factory(Provider<MasterRolesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MasterRoleListViewModel get() {
    // The repository is fetched per call, so the scope of its binding decides whether instances
    // share it.
    return newInstance(repositoryProvider.get());
  }

  public static MasterRoleListViewModel_Factory create(
      Provider<MasterRolesRepository> repositoryProvider) {
    return new MasterRoleListViewModel_Factory(repositoryProvider);
  }

  public static MasterRoleListViewModel newInstance(MasterRolesRepository repository) {
    return new MasterRoleListViewModel(repository);
  }
}
