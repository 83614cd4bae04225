/*
 * Creates MasterRoleDetailViewModel for Dagger from three providers: a saved-state handle, a roles
 * repository and a role link options repository. create() captures them, and every get() resolves
 * all three afresh and forwards them to newInstance(), so no view model is reused here.
 */
package ru.norvotix.messages.feature.master;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.master.data.MasterRolesRepository;
import ru.norvotix.messages.feature.master.data.RoleLinkOptionsRepository;

public final class MasterRoleDetailViewModel_Factory implements Factory<MasterRoleDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<MasterRolesRepository> repositoryProvider;

  private final Provider<RoleLinkOptionsRepository> optionsRepositoryProvider;

  private MasterRoleDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MasterRolesRepository> repositoryProvider,
      Provider<RoleLinkOptionsRepository> optionsRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.optionsRepositoryProvider = optionsRepositoryProvider;
  }

  @Override
  public MasterRoleDetailViewModel get() {
    // Providers are resolved in the constructor's parameter order, and all three are queried on
    // each call.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), optionsRepositoryProvider.get());
  }

  public static MasterRoleDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MasterRolesRepository> repositoryProvider,
      Provider<RoleLinkOptionsRepository> optionsRepositoryProvider) {
    return new MasterRoleDetailViewModel_Factory(savedStateHandleProvider, repositoryProvider, optionsRepositoryProvider);
  }

  /**
   * Static entry point that skips providers when a caller already has the three values; it adds no
   * checks of its own.
   */
  public static MasterRoleDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      MasterRolesRepository repository, RoleLinkOptionsRepository optionsRepository) {
    return new MasterRoleDetailViewModel(savedStateHandle, repository, optionsRepository);
  }
}
