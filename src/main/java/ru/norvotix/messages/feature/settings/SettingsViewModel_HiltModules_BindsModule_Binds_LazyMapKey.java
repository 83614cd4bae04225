package ru.norvotix.messages.feature.settings;

public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Fully qualified name of SettingsViewModel, used as this binding's lazy class map key.
   */
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.settings.SettingsViewModel";

  static SettingsViewModel keepFieldType;
}
