/*
 * Assembles ChatRealtimeSync from two collaborators, a RealtimeMessageBus and an
 * ActiveChatTracker, each supplied through its own provider. create() captures both providers, and
 * get() resolves them and forwards the pair to newInstance, which calls the ChatRealtimeSync
 * constructor.
 */
package ru.norvotix.messages.feature.chat;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.core.realtime.ActiveChatTracker;
import ru.norvotix.messages.core.realtime.RealtimeMessageBus;

public final class ChatRealtimeSync_Factory implements Factory<ChatRealtimeSync> {
  private final Provider<RealtimeMessageBus> messageBusProvider;

  private final Provider<ActiveChatTracker> activeChatTrackerProvider;

  private ChatRealtimeSync_Factory(Provider<RealtimeMessageBus> messageBusProvider,
      Provider<ActiveChatTracker> activeChatTrackerProvider) {
    this.messageBusProvider = messageBusProvider;
    this.activeChatTrackerProvider = activeChatTrackerProvider;
  }

  @Override
  public ChatRealtimeSync get() {
    // The bus is resolved before the tracker, matching the constructor's parameter order. Each
    // get() asks both providers again, so a new sync object is built on every call.
    return newInstance(messageBusProvider.get(), activeChatTrackerProvider.get());
  }

  public static ChatRealtimeSync_Factory create(
      Provider<RealtimeMessageBus> messageBusProvider,
      Provider<ActiveChatTracker> activeChatTrackerProvider) {
    return new ChatRealtimeSync_Factory(messageBusProvider, activeChatTrackerProvider);
  }

  public static ChatRealtimeSync newInstance(RealtimeMessageBus messageBus,
      ActiveChatTracker activeChatTracker) {
    return new ChatRealtimeSync(messageBus, activeChatTracker);
  }
}
