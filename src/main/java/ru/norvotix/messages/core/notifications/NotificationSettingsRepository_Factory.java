/*
 * Creates NotificationSettingsRepository objects for Dagger, pulling a Context from the stored
 * provider on every get call and wrapping it in a new repository each time.
 */
package ru.norvotix.messages.core.notifications;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotificationSettingsRepository_Factory implements Factory<NotificationSettingsRepository> {
  private final Provider<Context> contextProvider;

  private NotificationSettingsRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationSettingsRepository get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Each create call returns a distinct factory bound to the given provider; unlike the
   * no-argument factories, there is no shared instance.
   */
  public static NotificationSettingsRepository_Factory create(Provider<Context> contextProvider) {
    return new NotificationSettingsRepository_Factory(contextProvider);
  }

  public static NotificationSettingsRepository newInstance(Context context) {
    return new NotificationSettingsRepository(context);
  }
}
