package ru.norvotix.messages.feature.settings;

public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * The same SettingsViewModel name, used here as the key-set entry's lazy class key.
   */
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.settings.SettingsViewModel";

  static SettingsViewModel keepFieldType;
}
