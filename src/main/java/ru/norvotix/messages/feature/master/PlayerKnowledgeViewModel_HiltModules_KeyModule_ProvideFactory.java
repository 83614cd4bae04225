/*
 * Supplies the Boolean value for PlayerKnowledgeViewModel's key-set entry. get() boxes provide(),
 * which forwards to KeyModule.provide() and so always returns true. create() returns one instance
 * that the holder class builds on first use.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;

public final class PlayerKnowledgeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlayerKnowledgeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlayerKnowledgeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder once, when create() first reads INSTANCE.
   */
  private static final class InstanceHolder {
    static final PlayerKnowledgeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlayerKnowledgeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
