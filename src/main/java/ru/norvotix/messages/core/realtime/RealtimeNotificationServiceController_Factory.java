/*
 * Produces RealtimeNotificationServiceController objects for Dagger from an injected Context. The
 * Context provider is read on every get call, and a new controller is constructed each time with
 * nothing cached.
 */
package ru.norvotix.messages.core.realtime;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RealtimeNotificationServiceController_Factory implements Factory<RealtimeNotificationServiceController> {
  private final Provider<Context> contextProvider;

  private RealtimeNotificationServiceController_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RealtimeNotificationServiceController get() {
    return newInstance(contextProvider.get());
  }

  public static RealtimeNotificationServiceController_Factory create(
      Provider<Context> contextProvider) {
    return new RealtimeNotificationServiceController_Factory(contextProvider);
  }

  /**
   * Direct construction path used by get; callers holding a Context can call it without a
   * provider.
   */
  public static RealtimeNotificationServiceController newInstance(Context context) {
    return new RealtimeNotificationServiceController(context);
  }
}
