/*
 * Exposes PlayerChatViewModel's KeyModule.provide() as a Dagger Factory<Boolean>. get() boxes its
 * true result, and create() returns one shared instance held in InstanceHolder, which the JVM
 * initializes lazily on first access.
 */
package ru.norvotix.messages.feature.chat;

import dagger.internal.Factory;

public final class PlayerChatViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlayerChatViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlayerChatViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PlayerChatViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlayerChatViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
