/*
 * Serves the key-set flag for the reference list through Dagger's Factory interface; each get()
 * delegates to KeyModule.provide(), and create() always returns the same shared instance.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;

public final class MasterReferenceListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MasterReferenceListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MasterReferenceListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialized lazily on the first call to create().
   */
  private static final class InstanceHolder {
    static final MasterReferenceListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MasterReferenceListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
