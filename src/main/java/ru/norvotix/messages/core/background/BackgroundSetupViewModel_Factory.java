/*
 * Builds BackgroundSetupViewModel objects for Dagger from providers of the reliability checker,
 * the setup repository and the realtime notification service controller. create() holds the three
 * providers, and get() reads each one once per call and hands the values to newInstance(), which
 * runs the view model constructor.
 */
package ru.norvotix.messages.core.background;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.core.realtime.RealtimeNotificationServiceController;

public final class BackgroundSetupViewModel_Factory implements Factory<BackgroundSetupViewModel> {
  /**
   * Queried on every get(); whether the same checker instance is reused depends on the provider
   * behind it.
   */
  private final Provider<BackgroundReliabilityChecker> reliabilityCheckerProvider;

  private final Provider<BackgroundSetupRepository> setupRepositoryProvider;

  private final Provider<RealtimeNotificationServiceController> serviceControllerProvider;

  private BackgroundSetupViewModel_Factory(
      Provider<BackgroundReliabilityChecker> reliabilityCheckerProvider,
      Provider<BackgroundSetupRepository> setupRepositoryProvider,
      Provider<RealtimeNotificationServiceController> serviceControllerProvider) {
    this.reliabilityCheckerProvider = reliabilityCheckerProvider;
    this.setupRepositoryProvider = setupRepositoryProvider;
    this.serviceControllerProvider = serviceControllerProvider;
  }

  @Override
  public BackgroundSetupViewModel get() {
    // Java evaluates the arguments left to right, so an exception from an earlier provider stops
    // the later providers from being read.
    return newInstance(reliabilityCheckerProvider.get(), setupRepositoryProvider.get(), serviceControllerProvider.get());
  }

  public static BackgroundSetupViewModel_Factory create(
      Provider<BackgroundReliabilityChecker> reliabilityCheckerProvider,
      Provider<BackgroundSetupRepository> setupRepositoryProvider,
      Provider<RealtimeNotificationServiceController> serviceControllerProvider) {
    return new BackgroundSetupViewModel_Factory(reliabilityCheckerProvider, setupRepositoryProvider, serviceControllerProvider);
  }

  /**
   * Direct constructor call for callers that already hold all three dependencies; get() also goes
   * through it.
   */
  public static BackgroundSetupViewModel newInstance(
      BackgroundReliabilityChecker reliabilityChecker, BackgroundSetupRepository setupRepository,
      RealtimeNotificationServiceController serviceController) {
    return new BackgroundSetupViewModel(reliabilityChecker, setupRepository, serviceController);
  }
}
