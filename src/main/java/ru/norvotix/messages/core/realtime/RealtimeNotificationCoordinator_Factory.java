/*
 * Assembles a RealtimeNotificationCoordinator from four collaborators: the notifier, the
 * notification settings repository, the visibility tracker and the realtime message bus. create
 * stores one provider per collaborator. get then asks each provider for a value in that fixed
 * order and passes the four results to newInstance, which calls the constructor directly. Nothing
 * is cached here, so every get yields a new coordinator built from whatever the providers return
 * at that moment.
 */
package ru.norvotix.messages.core.realtime;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.core.lifecycle.AppVisibilityTracker;
import ru.norvotix.messages.core.notifications.MessageNotificationNotifier;
import ru.norvotix.messages.core.notifications.NotificationSettingsRepository;

public final class RealtimeNotificationCoordinator_Factory implements Factory<RealtimeNotificationCoordinator> {
  private final Provider<MessageNotificationNotifier> notifierProvider;

  private final Provider<NotificationSettingsRepository> notificationSettingsProvider;

  private final Provider<AppVisibilityTracker> appVisibilityProvider;

  private final Provider<RealtimeMessageBus> messageBusProvider;

  /**
   * Private, so instances come only through create.
   */
  private RealtimeNotificationCoordinator_Factory(Provider<MessageNotificationNotifier> notifierProvider,
      Provider<NotificationSettingsRepository> notificationSettingsProvider,
      Provider<AppVisibilityTracker> appVisibilityProvider,
      Provider<RealtimeMessageBus> messageBusProvider) {
    this.notifierProvider = notifierProvider;
    this.notificationSettingsProvider = notificationSettingsProvider;
    this.appVisibilityProvider = appVisibilityProvider;
    this.messageBusProvider = messageBusProvider;
  }

  @Override
  public RealtimeNotificationCoordinator get() {
    // Providers are queried left to right; if one throws, the later providers are not called and
    // no coordinator is built.
    return newInstance(notifierProvider.get(), notificationSettingsProvider.get(), appVisibilityProvider.get(), messageBusProvider.get());
  }

  public static RealtimeNotificationCoordinator_Factory create(
      Provider<MessageNotificationNotifier> notifierProvider,
      Provider<NotificationSettingsRepository> notificationSettingsProvider,
      Provider<AppVisibilityTracker> appVisibilityProvider,
      Provider<RealtimeMessageBus> messageBusProvider) {
    return new RealtimeNotificationCoordinator_Factory(notifierProvider, notificationSettingsProvider, appVisibilityProvider, messageBusProvider);
  }

  public static RealtimeNotificationCoordinator newInstance(MessageNotificationNotifier notifier,
      NotificationSettingsRepository notificationSettings, AppVisibilityTracker appVisibility,
      RealtimeMessageBus messageBus) {
    return new RealtimeNotificationCoordinator(notifier, notificationSettings, appVisibility, messageBus);
  }
}
