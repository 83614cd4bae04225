/*
 * Builds ReferenceEditorViewModel instances for Dagger from two providers given to create(): one
 * for the SavedStateHandle and one for MasterReferenceRepository. Each get() call fetches one
 * value from each provider and passes them to newInstance() in that order, which forwards them to
 * the constructor, so each call makes a new view model. newInstance() builds one directly when
 * both values are already at hand.
 */
package ru.norvotix.messages.feature.master;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.master.data.MasterReferenceRepository;

public final class ReferenceEditorViewModel_Factory implements Factory<ReferenceEditorViewModel> {
  private final Provider<SavedStateHandle> savedProvider;

  private final Provider<MasterReferenceRepository> repositoryProvider;

  private ReferenceEditorViewModel_Factory(Provider<SavedStateHandle> savedProvider,
      Provider<MasterReferenceRepository> repositoryProvider) {
    this.savedProvider = savedProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ReferenceEditorViewModel get() {
    // Both providers are queried on every get(); the handle comes first because the constructor
    // takes it before the repository.
    return newInstance(savedProvider.get(), repositoryProvider.get());
  }

  public static ReferenceEditorViewModel_Factory create(Provider<SavedStateHandle> savedProvider,
      Provider<MasterReferenceRepository> repositoryProvider) {
    return new ReferenceEditorViewModel_Factory(savedProvider, repositoryProvider);
  }

  public static ReferenceEditorViewModel newInstance(SavedStateHandle saved,
      MasterReferenceRepository repository) {
    return new ReferenceEditorViewModel(saved, repository);
  }
}
