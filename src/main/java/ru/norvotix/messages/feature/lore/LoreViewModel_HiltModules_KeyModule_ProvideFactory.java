/*
 * Supplies KeyModule's Boolean entry to the graph; get() and provide() both defer to
 * KeyModule.provide(), so the value stays true.
 */
package ru.norvotix.messages.feature.lore;

import dagger.internal.Factory;

public final class LoreViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LoreViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LoreViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM builds INSTANCE when create() first touches this holder, so every call shares one
   * stateless factory.
   */
  private static final class InstanceHolder {
    static final LoreViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LoreViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
