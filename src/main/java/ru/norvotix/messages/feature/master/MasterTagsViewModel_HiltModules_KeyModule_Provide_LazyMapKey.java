/*
 * Supplies MasterTagsViewModel's fully qualified name as the key-set map key; the string must
 * match that class's real name.
 */
package ru.norvotix.messages.feature.master;

public final class MasterTagsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MasterTagsViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.norvotix.messages.feature.master.MasterTagsViewModel";
}
