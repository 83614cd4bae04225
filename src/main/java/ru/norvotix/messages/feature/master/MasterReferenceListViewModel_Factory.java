/*
 * Supplies MasterReferenceListViewModel instances to Dagger: the private constructor stores a
 * saved-state provider and a repository provider, and get() feeds their current values to
 * newInstance(), so each call yields a separate view model.
 */
package ru.norvotix.messages.feature.master;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.master.data.MasterReferenceRepository;

public final class MasterReferenceListViewModel_Factory implements Factory<MasterReferenceListViewModel> {
  private final Provider<SavedStateHandle> savedProvider;

  private final Provider<MasterReferenceRepository> repositoryProvider;

  private MasterReferenceListViewModel_Factory(Provider<SavedStateHandle> savedProvider,
      Provider<MasterReferenceRepository> repositoryProvider) {
    this.savedProvider = savedProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MasterReferenceListViewModel get() {
    // Argument order follows the view model constructor: saved state first, then repository.
    return newInstance(savedProvider.get(), repositoryProvider.get());
  }

  /**
   * The only way to obtain the factory from outside, since the constructor is private.
   */
  public static MasterReferenceListViewModel_Factory create(
      Provider<SavedStateHandle> savedProvider,
      Provider<MasterReferenceRepository> repositoryProvider) {
    return new MasterReferenceListViewModel_Factory(savedProvider, repositoryProvider);
  }

  public static MasterReferenceListViewModel newInstance(SavedStateHandle saved,
      MasterReferenceRepository repository) {
    return new MasterReferenceListViewModel(saved, repository);
  }
}
