/*
 * Keeps MasterCaseDetailViewModel's fully qualified name as a string for the KeyModule map key.
 */
package ru.norvotix.messages.feature.master;

public final class MasterCaseDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.master.MasterCaseDetailViewModel";

  static MasterCaseDetailViewModel keepFieldType;
}
