/*
 * Builds a MasterCaseDetailViewModel from three dependencies: a SavedStateHandle, a
 * MasterCaseRepository and a MasterRolesRepository. create() stores one provider for each of them.
 * Every get() asks all three providers in that order and hands the results to newInstance, which
 * calls the constructor.
 */
package ru.norvotix.messages.feature.master;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.master.data.MasterCaseRepository;
import ru.norvotix.messages.feature.master.data.MasterRolesRepository;

public final class MasterCaseDetailViewModel_Factory implements Factory<MasterCaseDetailViewModel> {
  /**
   * Asked only inside get(), so each view model receives whatever handle the provider yields when
   * it is built.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<MasterCaseRepository> repositoryProvider;

  private final Provider<MasterRolesRepository> rolesRepositoryProvider;

  private MasterCaseDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MasterCaseRepository> repositoryProvider,
      Provider<MasterRolesRepository> rolesRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.rolesRepositoryProvider = rolesRepositoryProvider;
  }

  @Override
  public MasterCaseDetailViewModel get() {
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), rolesRepositoryProvider.get());
  }

  public static MasterCaseDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MasterCaseRepository> repositoryProvider,
      Provider<MasterRolesRepository> rolesRepositoryProvider) {
    return new MasterCaseDetailViewModel_Factory(savedStateHandleProvider, repositoryProvider, rolesRepositoryProvider);
  }

  public static MasterCaseDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      MasterCaseRepository repository, MasterRolesRepository rolesRepository) {
    // Argument order must match the constructor: handle first, then case repository, then roles
    // repository. Swapping the two repositories would not compile, since their types differ.
    return new MasterCaseDetailViewModel(savedStateHandle, repository, rolesRepository);
  }
}
