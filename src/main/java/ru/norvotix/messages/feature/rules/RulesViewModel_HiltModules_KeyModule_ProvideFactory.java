/*
 * Presents RulesViewModel's key-set marker as a Factory. get and provide both delegate to
 * KeyModule.provide, which returns true, and create returns the one instance held in
 * InstanceHolder.
 */
package ru.norvotix.messages.feature.rules;

import dagger.internal.Factory;

public final class RulesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RulesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RulesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loading of this holder waits for the first create call, so the instance is made lazily and
   * only once.
   */
  private static final class InstanceHolder {
    static final RulesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RulesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
