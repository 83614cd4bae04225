/*
 * Supplies AuthViewModel instances from two providers: an auth repository and a realtime
 * notification service controller. create captures both providers, get resolves them in
 * constructor order on each call, and newInstance calls the constructor, so any parameter change
 * must be made in all three.
 */
package ru.norvotix.messages.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.core.realtime.RealtimeNotificationServiceController;
import ru.norvotix.messages.data.repository.AuthRepository;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AuthRepository> repositoryProvider;

  private final Provider<RealtimeNotificationServiceController> realtimeNotificationsProvider;

  private AuthViewModel_Factory(Provider<AuthRepository> repositoryProvider,
      Provider<RealtimeNotificationServiceController> realtimeNotificationsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.realtimeNotificationsProvider = realtimeNotificationsProvider;
  }

  @Override
  public AuthViewModel get() {
    // Each call returns a new view model, and whether the repository or controller is shared
    // depends on their bindings.
    return newInstance(repositoryProvider.get(), realtimeNotificationsProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> repositoryProvider,
      Provider<RealtimeNotificationServiceController> realtimeNotificationsProvider) {
    return new AuthViewModel_Factory(repositoryProvider, realtimeNotificationsProvider);
  }

  public static AuthViewModel newInstance(AuthRepository repository,
      RealtimeNotificationServiceController realtimeNotifications) {
    return new AuthViewModel(repository, realtimeNotifications);
  }
}
