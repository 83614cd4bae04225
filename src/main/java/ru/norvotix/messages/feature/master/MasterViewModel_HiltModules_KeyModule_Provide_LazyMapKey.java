/*
 * Names MasterViewModel as the key-set map key; the string must equal that class's fully qualified
 * name.
 */
package ru.norvotix.messages.feature.master;

public final class MasterViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MasterViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.norvotix.messages.feature.master.MasterViewModel";
}
