/*
 * Supplies SettingsViewModel instances from five providers: environment repository, notification
 * settings, message notifier, app update repository and background reliability checker. create
 * stores the providers, get reads each one and hands the values to newInstance, and newInstance
 * holds the only constructor call. A change to the view model's constructor parameters must
 * therefore be made in the fields, the constructor, create, get and newInstance together.
 */
package ru.norvotix.messages.feature.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.core.background.BackgroundReliabilityChecker;
import ru.norvotix.messages.core.notifications.MessageNotificationNotifier;
import ru.norvotix.messages.core.notifications.NotificationSettingsRepository;
import ru.norvotix.messages.core.update.AppUpdateRepository;
import ru.norvotix.messages.feature.settings.data.EnvironmentRepository;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<EnvironmentRepository> envRepoProvider;

  private final Provider<NotificationSettingsRepository> notificationSettingsProvider;

  private final Provider<MessageNotificationNotifier> notifierProvider;

  private final Provider<AppUpdateRepository> appUpdateRepositoryProvider;

  private final Provider<BackgroundReliabilityChecker> reliabilityCheckerProvider;

  /**
   * The constructor is private, so instances come only from create.
   */
  private SettingsViewModel_Factory(Provider<EnvironmentRepository> envRepoProvider,
      Provider<NotificationSettingsRepository> notificationSettingsProvider,
      Provider<MessageNotificationNotifier> notifierProvider,
      Provider<AppUpdateRepository> appUpdateRepositoryProvider,
      Provider<BackgroundReliabilityChecker> reliabilityCheckerProvider) {
    this.envRepoProvider = envRepoProvider;
    this.notificationSettingsProvider = notificationSettingsProvider;
    this.notifierProvider = notifierProvider;
    this.appUpdateRepositoryProvider = appUpdateRepositoryProvider;
    this.reliabilityCheckerProvider = reliabilityCheckerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Providers are read left to right in constructor order, and every call builds a new
    // SettingsViewModel even when a provider returns a shared dependency.
    return newInstance(envRepoProvider.get(), notificationSettingsProvider.get(), notifierProvider.get(), appUpdateRepositoryProvider.get(), reliabilityCheckerProvider.get());
  }

  /**
   * The providers are stored without being read, so no dependency is obtained until get runs.
   */
  public static SettingsViewModel_Factory create(
      Provider<EnvironmentRepository> envRepoProvider,
      Provider<NotificationSettingsRepository> notificationSettingsProvider,
      Provider<MessageNotificationNotifier> notifierProvider,
      Provider<AppUpdateRepository> appUpdateRepositoryProvider,
      Provider<BackgroundReliabilityChecker> reliabilityCheckerProvider) {
    return new SettingsViewModel_Factory(envRepoProvider, notificationSettingsProvider, notifierProvider, appUpdateRepositoryProvider, reliabilityCheckerProvider);
  }

  /**
   * All five parameters have distinct types, so passing arguments in the wrong order fails to
   * compile instead of silently mixing up dependencies.
   */
  public static SettingsViewModel newInstance(EnvironmentRepository environmentRepository,
      NotificationSettingsRepository notificationSettingsRepository,
      MessageNotificationNotifier notifier, AppUpdateRepository appUpdateRepository,
      BackgroundReliabilityChecker reliabilityChecker) {
    return new SettingsViewModel(environmentRepository, notificationSettingsRepository, notifier, appUpdateRepository, reliabilityChecker);
  }
}
