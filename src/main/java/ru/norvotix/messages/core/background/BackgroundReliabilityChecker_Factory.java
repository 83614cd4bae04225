/*
 * Builds BackgroundReliabilityChecker objects for Dagger from three providers: a Context, a
 * NotificationSettingsRepository and a MessageNotificationNotifier. create() captures the
 * providers once, and each get() pulls one value from every provider and passes them, in that
 * order, to newInstance(), which calls the constructor.
 */
package ru.norvotix.messages.core.background;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.core.notifications.MessageNotificationNotifier;
import ru.norvotix.messages.core.notifications.NotificationSettingsRepository;

public final class BackgroundReliabilityChecker_Factory implements Factory<BackgroundReliabilityChecker> {
  /**
   * Read anew on every get(), so whether the same Context comes back each time is decided by the
   * provider, not by this class.
   */
  private final Provider<Context> contextProvider;

  private final Provider<NotificationSettingsRepository> notificationSettingsProvider;

  private final Provider<MessageNotificationNotifier> notifierProvider;

  /**
   * Private, so instances are obtained only through create().
   */
  private BackgroundReliabilityChecker_Factory(Provider<Context> contextProvider,
      Provider<NotificationSettingsRepository> notificationSettingsProvider,
      Provider<MessageNotificationNotifier> notifierProvider) {
    this.contextProvider = contextProvider;
    this.notificationSettingsProvider = notificationSettingsProvider;
    this.notifierProvider = notifierProvider;
  }

  @Override
  public BackgroundReliabilityChecker get() {
    return newInstance(contextProvider.get(), notificationSettingsProvider.get(), notifierProvider.get());
  }

  public static BackgroundReliabilityChecker_Factory create(Provider<Context> contextProvider,
      Provider<NotificationSettingsRepository> notificationSettingsProvider,
      Provider<MessageNotificationNotifier> notifierProvider) {
    return new BackgroundReliabilityChecker_Factory(contextProvider, notificationSettingsProvider, notifierProvider);
  }

  /**
   * Usable without providers when the caller already holds all three dependencies.
   */
  public static BackgroundReliabilityChecker newInstance(Context context,
      NotificationSettingsRepository notificationSettingsRepository,
      MessageNotificationNotifier messageNotificationNotifier) {
    return new BackgroundReliabilityChecker(context, notificationSettingsRepository, messageNotificationNotifier);
  }
}
