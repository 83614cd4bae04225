/*
 * Stores MasterCaseListViewModel's fully qualified name as the string key for BindsModule's lazy
 * map entry.
 */
package ru.norvotix.messages.feature.master;

public final class MasterCaseListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.master.MasterCaseListViewModel";

  static MasterCaseListViewModel keepFieldType;
}
