/*
 * Adapts KeyModule.provide() to Dagger's Factory for the key-set entry of the reference detail
 * view model; it holds no state, so one instance is shared.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;

public final class MasterReferenceDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MasterReferenceDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MasterReferenceDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM creates INSTANCE on first use, once and thread-safely.
   */
  private static final class InstanceHolder {
    static final MasterReferenceDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MasterReferenceDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
