/*
 * Wraps RolesViewModel's key-set marker as a Factory. get and provide both forward to
 * KeyModule.provide, which yields true, and create returns one shared instance from
 * InstanceHolder.
 */
package ru.norvotix.messages.feature.roles;

import dagger.internal.Factory;

public final class RolesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RolesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RolesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder is initialized on the first create call, so the instance is built lazily and only
   * once.
   */
  private static final class InstanceHolder {
    static final RolesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RolesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
