/*
 * Produces MasterTagsViewModel from a tags repository provider; create() wraps the provider, and
 * each get() resolves it and builds a new view model via newInstance().
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.master.data.MasterTagsRepository;

public final class MasterTagsViewModel_Factory implements Factory<MasterTagsViewModel> {
  private final Provider<MasterTagsRepository> repositoryProvider;

  private MasterTagsViewModel_Factory(Provider<MasterTagsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MasterTagsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static MasterTagsViewModel_Factory create(
      Provider<MasterTagsRepository> repositoryProvider) {
    return new MasterTagsViewModel_Factory(repositoryProvider);
  }

  /**
   * Static path for callers that already hold a repository, with no provider involved.
   */
  public static MasterTagsViewModel newInstance(MasterTagsRepository repository) {
    return new MasterTagsViewModel(repository);
  }
}
