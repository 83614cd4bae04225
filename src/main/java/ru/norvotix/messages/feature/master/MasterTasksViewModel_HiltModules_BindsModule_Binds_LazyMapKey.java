/*
 * Names MasterTasksViewModel as a string map key; the string must equal that class's fully
 * qualified name.
 */
package ru.norvotix.messages.feature.master;

public final class MasterTasksViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MasterTasksViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.norvotix.messages.feature.master.MasterTasksViewModel";
}
