/*
 * Supplies the Boolean value for MasterViewModel's key-set entry. get() boxes provide(), which
 * forwards to KeyModule.provide() and always yields true. create() returns a single instance built
 * by the holder class.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;

public final class MasterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MasterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MasterViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Class initialization builds INSTANCE once, on first use.
   */
  private static final class InstanceHolder {
    static final MasterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MasterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
