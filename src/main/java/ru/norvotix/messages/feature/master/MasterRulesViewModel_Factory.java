/*
 * Assembles MasterRulesViewModel for Dagger from a saved-state handle, a rules repository and a
 * rule image reader: create() stores the three providers, and get() resolves each one and passes
 * the results to newInstance(). A new view model is built on every get().
 */
package ru.norvotix.messages.feature.master;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.master.data.MasterRulesRepository;
import ru.norvotix.messages.feature.master.data.RuleImageReader;

public final class MasterRulesViewModel_Factory implements Factory<MasterRulesViewModel> {
  private final Provider<SavedStateHandle> savedProvider;

  private final Provider<MasterRulesRepository> repositoryProvider;

  private final Provider<RuleImageReader> imageReaderProvider;

  private MasterRulesViewModel_Factory(Provider<SavedStateHandle> savedProvider,
      Provider<MasterRulesRepository> repositoryProvider,
      Provider<RuleImageReader> imageReaderProvider) {
    this.savedProvider = savedProvider;
    this.repositoryProvider = repositoryProvider;
    this.imageReaderProvider = imageReaderProvider;
  }

  @Override
  public MasterRulesViewModel get() {
    // Arguments follow the view model constructor order: saved state, repository, image reader.
    return newInstance(savedProvider.get(), repositoryProvider.get(), imageReaderProvider.get());
  }

  /**
   * Public counterpart of the private constructor; it performs no null checks on the providers.
   */
  public static MasterRulesViewModel_Factory create(Provider<SavedStateHandle> savedProvider,
      Provider<MasterRulesRepository> repositoryProvider,
      Provider<RuleImageReader> imageReaderProvider) {
    return new MasterRulesViewModel_Factory(savedProvider, repositoryProvider, imageReaderProvider);
  }

  /**
   * Usable directly with ready values, bypassing the providers.
   */
  public static MasterRulesViewModel newInstance(SavedStateHandle saved,
      MasterRulesRepository repository, RuleImageReader imageReader) {
    return new MasterRulesViewModel(saved, repository, imageReader);
  }
}
