/*
 * String form of MasterCaseStatsViewModel's qualified name, used as BindsModule's lazy map key.
 */
package ru.norvotix.messages.feature.master;

public final class MasterCaseStatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.master.MasterCaseStatsViewModel";

  static MasterCaseStatsViewModel keepFieldType;
}
