/*
 * Builds PlayerKnowledgeViewModel instances for Dagger from a PlayerKnowledgeRepository provider
 * given to create(). Each get() call asks that provider for a repository and hands it to
 * newInstance(), so each call makes a new view model. newInstance() builds one directly from a
 * repository when no provider is involved.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.master.data.PlayerKnowledgeRepository;

public final class PlayerKnowledgeViewModel_Factory implements Factory<PlayerKnowledgeViewModel> {
  private final Provider<PlayerKnowledgeRepository> repositoryProvider;

  private PlayerKnowledgeViewModel_Factory(
      Provider<PlayerKnowledgeRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PlayerKnowledgeViewModel get() {
    // The provider is called on each get(); whether it returns a shared repository depends on how
    // Dagger scopes it.
    return newInstance(repositoryProvider.get());
  }

  public static PlayerKnowledgeViewModel_Factory create(
      Provider<PlayerKnowledgeRepository> repositoryProvider) {
    return new PlayerKnowledgeViewModel_Factory(repositoryProvider);
  }

  public static PlayerKnowledgeViewModel newInstance(PlayerKnowledgeRepository repository) {
    return new PlayerKnowledgeViewModel(repository);
  }
}
