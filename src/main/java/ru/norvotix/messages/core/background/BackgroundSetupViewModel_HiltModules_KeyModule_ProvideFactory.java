/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean. create() returns one shared
 * instance, which is built lazily when InstanceHolder is first loaded. get() delegates to the
 * module method, which always returns true.
 */
package ru.norvotix.messages.core.background;

import dagger.internal.Factory;

public final class BackgroundSetupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BackgroundSetupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BackgroundSetupViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final BackgroundSetupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BackgroundSetupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
