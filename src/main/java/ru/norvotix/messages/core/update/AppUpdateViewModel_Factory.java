/*
 * Builds AppUpdateViewModel instances for Dagger, reading an AppUpdateRepository from its provider
 * on each get call and passing it to the view model constructor.
 */
package ru.norvotix.messages.core.update;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppUpdateViewModel_Factory implements Factory<AppUpdateViewModel> {
  private final Provider<AppUpdateRepository> appUpdateRepositoryProvider;

  private AppUpdateViewModel_Factory(Provider<AppUpdateRepository> appUpdateRepositoryProvider) {
    this.appUpdateRepositoryProvider = appUpdateRepositoryProvider;
  }

  @Override
  public AppUpdateViewModel get() {
    // The repository is resolved per call, so whether view models share one repository is decided
    // by the provider, not here.
    return newInstance(appUpdateRepositoryProvider.get());
  }

  public static AppUpdateViewModel_Factory create(
      Provider<AppUpdateRepository> appUpdateRepositoryProvider) {
    return new AppUpdateViewModel_Factory(appUpdateRepositoryProvider);
  }

  public static AppUpdateViewModel newInstance(AppUpdateRepository appUpdateRepository) {
    return new AppUpdateViewModel(appUpdateRepository);
  }
}
