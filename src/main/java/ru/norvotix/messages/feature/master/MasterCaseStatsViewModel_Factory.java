/*
 * Creates a MasterCaseStatsViewModel on each get() call by pulling a CaseStatsRepository from the
 * stored provider and passing it to newInstance, which runs the constructor.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.feature.master.data.CaseStatsRepository;

public final class MasterCaseStatsViewModel_Factory implements Factory<MasterCaseStatsViewModel> {
  /**
   * Resolved only when get() runs, not when create() builds the factory.
   */
  private final Provider<CaseStatsRepository> repositoryProvider;

  private MasterCaseStatsViewModel_Factory(Provider<CaseStatsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MasterCaseStatsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * create() only wraps the provider and builds no view model.
   */
  public static MasterCaseStatsViewModel_Factory create(
      Provider<CaseStatsRepository> repositoryProvider) {
    return new MasterCaseStatsViewModel_Factory(repositoryProvider);
  }

  public static MasterCaseStatsViewModel newInstance(CaseStatsRepository repository) {
    return new MasterCaseStatsViewModel(repository);
  }
}
