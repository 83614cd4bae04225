/*
 * Provides RealtimeMessageBus instances to Dagger; get constructs a new bus on each call, and this
 * factory keeps no bus of its own.
 */
package ru.norvotix.messages.core.realtime;

import dagger.internal.Factory;

public final class RealtimeMessageBus_Factory implements Factory<RealtimeMessageBus> {
  @Override
  public RealtimeMessageBus get() {
    return newInstance();
  }

  public static RealtimeMessageBus_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RealtimeMessageBus newInstance() {
    return new RealtimeMessageBus();
  }

  /**
   * Holder class delays building the shared factory until create is first called, relying on JVM
   * class initialisation to build it once.
   */
  private static final class InstanceHolder {
    static final RealtimeMessageBus_Factory INSTANCE = new RealtimeMessageBus_Factory();
  }
}
