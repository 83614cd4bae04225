/*
 * Names MasterTasksViewModel as the key-set map key; the string must equal that class's fully
 * qualified name.
 */
package ru.norvotix.messages.feature.master;

public final class MasterTasksViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MasterTasksViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.norvotix.messages.feature.master.MasterTasksViewModel";
}
