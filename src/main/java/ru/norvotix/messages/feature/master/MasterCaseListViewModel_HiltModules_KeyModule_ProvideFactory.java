/*
 * Wraps KeyModule.provide() as a Boolean factory: get() boxes the result of provide(), which
 * always yields true.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;

public final class MasterCaseListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MasterCaseListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MasterCaseListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loaded on first use by create(), so one shared instance exists and needs no locking.
   */
  private static final class InstanceHolder {
    static final MasterCaseListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MasterCaseListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
