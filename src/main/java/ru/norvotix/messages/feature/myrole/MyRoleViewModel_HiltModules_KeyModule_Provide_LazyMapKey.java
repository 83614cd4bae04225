package ru.norvotix.messages.feature.myrole;

/**
 * Holds the class name used as the lazy map key of {@link MyRoleViewModel}.
 */
public final class MyRoleViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MyRoleViewModel keepFieldType;

  /**
   * Must match the other lazy key name and MyRoleViewModel's qualified name.
   */
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.myrole.MyRoleViewModel";
}
