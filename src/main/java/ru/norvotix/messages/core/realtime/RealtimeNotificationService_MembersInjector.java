/*
 * Fills the injectable fields of an already constructed RealtimeNotificationService rather than
 * constructing it. injectMembers pulls an AuthRepository and a RealtimeNotificationCoordinator
 * from their providers. It assigns them through two static helpers, which write straight to the
 * service's fields.
 */
package ru.norvotix.messages.core.realtime;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.norvotix.messages.data.repository.AuthRepository;

public final class RealtimeNotificationService_MembersInjector implements MembersInjector<RealtimeNotificationService> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<RealtimeNotificationCoordinator> realtimeNotificationsProvider;

  private RealtimeNotificationService_MembersInjector(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<RealtimeNotificationCoordinator> realtimeNotificationsProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.realtimeNotificationsProvider = realtimeNotificationsProvider;
  }

  @Override
  public void injectMembers(RealtimeNotificationService instance) {
    // The auth repository is fetched and assigned before the coordinator provider is touched; if
    // the first provider throws, neither field is set by this call.
    injectAuthRepository(instance, authRepositoryProvider.get());
    injectRealtimeNotifications(instance, realtimeNotificationsProvider.get());
  }

  public static MembersInjector<RealtimeNotificationService> create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<RealtimeNotificationCoordinator> realtimeNotificationsProvider) {
    return new RealtimeNotificationService_MembersInjector(authRepositoryProvider, realtimeNotificationsProvider);
  }

  public static void injectAuthRepository(RealtimeNotificationService instance,
      AuthRepository authRepository) {
    // Direct field write, so the field must be non-private and visible within this package.
    instance.authRepository = authRepository;
  }

  public static void injectRealtimeNotifications(RealtimeNotificationService instance,
      RealtimeNotificationCoordinator realtimeNotifications) {
    instance.realtimeNotifications = realtimeNotifications;
  }
}
