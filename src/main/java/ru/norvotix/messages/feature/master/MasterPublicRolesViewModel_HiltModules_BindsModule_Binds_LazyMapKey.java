/*
 * Keeps MasterPublicRolesViewModel's qualified class name as a string for BindsModule's lazy map
 * key.
 */
package ru.norvotix.messages.feature.master;

public final class MasterPublicRolesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.master.MasterPublicRolesViewModel";

  static MasterPublicRolesViewModel keepFieldType;
}
