/*
 * Creates a MasterPublicRolesViewModel each time get() runs, asking the stored provider for a
 * MasterPublicRolesRepository and handing it to newInstance, which calls the constructor.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.master.data.MasterPublicRolesRepository;

public final class MasterPublicRolesViewModel_Factory implements Factory<MasterPublicRolesViewModel> {
  /**
   * Stored unresolved: create() only wraps it, and the repository is first requested when get()
   * runs.
   */
  private final Provider<MasterPublicRolesRepository> repositoryProvider;

  private MasterPublicRolesViewModel_Factory(
      Provider<MasterPublicRolesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MasterPublicRolesViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static MasterPublicRolesViewModel_Factory create(
      Provider<MasterPublicRolesRepository> repositoryProvider) {
    return new MasterPublicRolesViewModel_Factory(repositoryProvider);
  }

  /**
   * Usable directly when a repository is already at hand.
   */
  public static MasterPublicRolesViewModel newInstance(MasterPublicRolesRepository repository) {
    return new MasterPublicRolesViewModel(repository);
  }
}
