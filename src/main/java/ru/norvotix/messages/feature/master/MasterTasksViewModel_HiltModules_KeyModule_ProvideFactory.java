/*
 * Supplies the Boolean value for MasterTasksViewModel's key-set entry. get() boxes provide(),
 * which forwards to KeyModule.provide(), so each call yields true. create() returns one instance
 * that the holder class builds the first time it is used.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;

public final class MasterTasksViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MasterTasksViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MasterTasksViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Class initialization runs once, so every create() call returns the same object.
   */
  private static final class InstanceHolder {
    static final MasterTasksViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MasterTasksViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
