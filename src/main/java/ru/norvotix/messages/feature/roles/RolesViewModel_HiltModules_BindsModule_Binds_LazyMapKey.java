/*
 * Holds RolesViewModel's fully qualified class name as the lazy key for the binds entry.
 */
package ru.norvotix.messages.feature.roles;

public final class RolesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.roles.RolesViewModel";

  static RolesViewModel keepFieldType;
}
