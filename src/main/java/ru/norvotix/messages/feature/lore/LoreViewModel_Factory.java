/*
 * Creates a LoreViewModel on each get() call: the stored provider yields a LoreRepository, and
 * newInstance passes it to the constructor.
 */
package ru.norvotix.messages.feature.lore;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.lore.data.LoreRepository;

public final class LoreViewModel_Factory implements Factory<LoreViewModel> {
  /**
   * Held instead of the repository itself, so no repository is requested until get() runs.
   */
  private final Provider<LoreRepository> repositoryProvider;

  private LoreViewModel_Factory(Provider<LoreRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LoreViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static LoreViewModel_Factory create(Provider<LoreRepository> repositoryProvider) {
    return new LoreViewModel_Factory(repositoryProvider);
  }

  public static LoreViewModel newInstance(LoreRepository repository) {
    return new LoreViewModel(repository);
  }
}
