/*
 * Supplies the Boolean value for MasterThreadListViewModel's key-set entry. get() boxes provide(),
 * which forwards to KeyModule.provide() and so always returns true. create() hands back one
 * instance that the holder class builds on first use.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;

public final class MasterThreadListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MasterThreadListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MasterThreadListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM runs this initializer once, on the first create() call.
   */
  private static final class InstanceHolder {
    static final MasterThreadListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MasterThreadListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
