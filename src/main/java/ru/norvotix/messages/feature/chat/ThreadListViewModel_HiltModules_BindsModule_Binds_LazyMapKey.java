/*
 * Records ThreadListViewModel's fully qualified class name, matching the lazy class key on
 * BindsModule.binds.
 */
package ru.norvotix.messages.feature.chat;

public final class ThreadListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ThreadListViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.norvotix.messages.feature.chat.ThreadListViewModel";
}
