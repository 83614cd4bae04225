/*
 * Builds MasterTasksViewModel instances for Dagger from a repository provider passed to create().
 * Each get() call asks the provider for a MasterTasksViewModel repository and hands it to
 * newInstance(), so every call constructs a new view model. newInstance() builds one directly from
 * a repository, without a provider.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.master.data.MasterTasksRepository;

public final class MasterTasksViewModel_Factory implements Factory<MasterTasksViewModel> {
  private final Provider<MasterTasksRepository> repositoryProvider;

  private MasterTasksViewModel_Factory(Provider<MasterTasksRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MasterTasksViewModel get() {
    // Whether the repository is shared between view models depends on the provider's scope, not on
    // this factory.
    return newInstance(repositoryProvider.get());
  }

  public static MasterTasksViewModel_Factory create(
      Provider<MasterTasksRepository> repositoryProvider) {
    return new MasterTasksViewModel_Factory(repositoryProvider);
  }

  public static MasterTasksViewModel newInstance(MasterTasksRepository repository) {
    return new MasterTasksViewModel(repository);
  }
}
