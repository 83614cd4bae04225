/*
 * Lets Dagger obtain the rules key-set flag through a Factory; get() boxes KeyModule.provide(),
 * and the holder class builds the one shared instance on the first create().
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;

public final class MasterRulesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MasterRulesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MasterRulesViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MasterRulesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MasterRulesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
