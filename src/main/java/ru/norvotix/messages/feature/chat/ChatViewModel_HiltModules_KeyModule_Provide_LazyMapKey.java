/*
 * Stores ChatViewModel's fully qualified class name for the lazy key on KeyModule.provide.
 */
package ru.norvotix.messages.feature.chat;

public final class ChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ChatViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.norvotix.messages.feature.chat.ChatViewModel";
}
