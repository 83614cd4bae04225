/*
 * Records PlayerChatViewModel's fully qualified class name, matching the lazy class key on
 * BindsModule.binds.
 */
package ru.norvotix.messages.feature.chat;

public final class PlayerChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PlayerChatViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.norvotix.messages.feature.chat.PlayerChatViewModel";
}
