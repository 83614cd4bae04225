/*
 * Holds the LoreViewModel class name string that serves as the lazy map key.
 */
package ru.norvotix.messages.feature.lore;

public final class LoreViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.lore.LoreViewModel";

  static LoreViewModel keepFieldType;
}
