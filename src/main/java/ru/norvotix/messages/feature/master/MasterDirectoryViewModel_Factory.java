/*
 * Builds a MasterDirectoryViewModel from a MasterDirectoryRepository and a SavedStateHandle. Each
 * get() asks both stored providers, repository first, and passes the results to newInstance, which
 * calls the constructor.
 */
package ru.norvotix.messages.feature.master;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.master.data.MasterDirectoryRepository;

public final class MasterDirectoryViewModel_Factory implements Factory<MasterDirectoryViewModel> {
  private final Provider<MasterDirectoryRepository> repositoryProvider;

  /**
   * Requested inside get(), so each view model receives the handle the provider gives at
   * construction time.
   */
  private final Provider<SavedStateHandle> savedProvider;

  private MasterDirectoryViewModel_Factory(
      Provider<MasterDirectoryRepository> repositoryProvider,
      Provider<SavedStateHandle> savedProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedProvider = savedProvider;
  }

  @Override
  public MasterDirectoryViewModel get() {
    return newInstance(repositoryProvider.get(), savedProvider.get());
  }

  public static MasterDirectoryViewModel_Factory create(
      Provider<MasterDirectoryRepository> repositoryProvider,
      Provider<SavedStateHandle> savedProvider) {
    return new MasterDirectoryViewModel_Factory(repositoryProvider, savedProvider);
  }

  /**
   * Takes the repository before the handle, matching the constructor; this order differs from
   * MasterCaseDetailViewModel's factory, where the handle comes first.
   */
  public static MasterDirectoryViewModel newInstance(MasterDirectoryRepository repository,
      SavedStateHandle saved) {
    return new MasterDirectoryViewModel(repository, saved);
  }
}
