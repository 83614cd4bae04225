/*
 * Names MasterThreadListViewModel as a string map key; the string must equal that class's fully
 * qualified name.
 */
package ru.norvotix.messages.feature.master;

public final class MasterThreadListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MasterThreadListViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.norvotix.messages.feature.master.MasterThreadListViewModel";
}
