/*
 * Declares the hook a component implements to inject fields into a RealtimeNotificationService.
 */
package ru.norvotix.messages.core.realtime;

public interface RealtimeNotificationService_GeneratedInjector {
  void injectRealtimeNotificationService(RealtimeNotificationService realtimeNotificationService);
}
