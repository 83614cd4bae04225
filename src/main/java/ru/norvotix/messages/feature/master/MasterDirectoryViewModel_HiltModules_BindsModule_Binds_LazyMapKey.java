/*
 * Holds MasterDirectoryViewModel's qualified class name as a string for BindsModule's lazy map
 * key.
 */
package ru.norvotix.messages.feature.master;

public final class MasterDirectoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.master.MasterDirectoryViewModel";

  static MasterDirectoryViewModel keepFieldType;
}
