package ru.norvotix.messages.core.background;

/**
 * Names the lazy class key of BindsModule.binds as a string, while keepFieldType keeps a code
 * reference to that class.
 */
public final class BackgroundSetupViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static BackgroundSetupViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.norvotix.messages.core.background.BackgroundSetupViewModel";
}
