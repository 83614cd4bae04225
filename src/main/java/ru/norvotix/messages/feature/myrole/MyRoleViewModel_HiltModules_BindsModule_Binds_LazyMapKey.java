package ru.norvotix.messages.feature.myrole;

/**
 * Holds the class name used as the lazy map key of {@link MyRoleViewModel}.
 */
public final class MyRoleViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MyRoleViewModel keepFieldType;

  /**
   * Must stay equal to MyRoleViewModel's fully qualified name if the class moves.
   */
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.myrole.MyRoleViewModel";
}
