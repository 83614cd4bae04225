/*
 * Wraps KeyModule.provide of MyRoleViewModel_HiltModules as a Dagger factory. get and provide both
 * return its value, which is always true.
 */
package ru.norvotix.messages.feature.myrole;

import dagger.internal.Factory;

public final class MyRoleViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MyRoleViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MyRoleViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder creates the single shared factory lazily, on the first call to create.
   */
  private static final class InstanceHolder {
    static final MyRoleViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MyRoleViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
