/*
 * Wraps the key module's constant flag in Dagger's Factory interface; needing no inputs, one
 * shared instance serves all callers.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;

public final class MasterPublicRolesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MasterPublicRolesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MasterPublicRolesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loaded only when create() first touches it, so the single instance is built lazily.
   */
  private static final class InstanceHolder {
    static final MasterPublicRolesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MasterPublicRolesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
