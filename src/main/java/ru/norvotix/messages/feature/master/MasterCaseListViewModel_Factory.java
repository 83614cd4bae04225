/*
 * Creates a MasterCaseListViewModel whenever get() runs, fetching a MasterCaseRepository from the
 * stored provider at that point and forwarding it through newInstance to the constructor.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.master.data.MasterCaseRepository;

public final class MasterCaseListViewModel_Factory implements Factory<MasterCaseListViewModel> {
  private final Provider<MasterCaseRepository> repositoryProvider;

  private MasterCaseListViewModel_Factory(Provider<MasterCaseRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MasterCaseListViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static MasterCaseListViewModel_Factory create(
      Provider<MasterCaseRepository> repositoryProvider) {
    return new MasterCaseListViewModel_Factory(repositoryProvider);
  }

  /**
   * Static, so code that already holds a repository can build the view model without a factory
   * instance.
   */
  public static MasterCaseListViewModel newInstance(MasterCaseRepository repository) {
    return new MasterCaseListViewModel(repository);
  }
}
