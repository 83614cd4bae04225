/*
 * Supplies the Boolean entry for MasterTagsViewModel in the view-model key set. get() boxes the
 * static provide(), which forwards to MasterTagsViewModel_HiltModules.KeyModule.provide().
 * create() returns one shared instance built by the holder class.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;

public final class MasterTagsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MasterTagsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MasterTagsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder only on the first create() call, and only once.
   */
  private static final class InstanceHolder {
    static final MasterTagsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MasterTagsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
