/*
 * Builds MessageNotificationNotifier objects for Dagger from a Context provider. The Context is
 * fetched on each get call, not at create time, and each call yields a new notifier.
 */
package ru.norvotix.messages.core.notifications;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessageNotificationNotifier_Factory implements Factory<MessageNotificationNotifier> {
  private final Provider<Context> contextProvider;

  private MessageNotificationNotifier_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MessageNotificationNotifier get() {
    return newInstance(contextProvider.get());
  }

  public static MessageNotificationNotifier_Factory create(Provider<Context> contextProvider) {
    return new MessageNotificationNotifier_Factory(contextProvider);
  }

  /**
   * Direct path for callers that already hold a Context, bypassing the provider.
   */
  public static MessageNotificationNotifier newInstance(Context context) {
    return new MessageNotificationNotifier(context);
  }
}
