package ru.norvotix.messages.core.background;

/**
 * Names the lazy class key of KeyModule.provide as a string, with keepFieldType referencing the
 * same class.
 */
public final class BackgroundSetupViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static BackgroundSetupViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.norvotix.messages.core.background.BackgroundSetupViewModel";
}
