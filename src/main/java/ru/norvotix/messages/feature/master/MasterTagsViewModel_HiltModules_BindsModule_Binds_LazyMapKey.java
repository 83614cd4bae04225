/*
 * Gives MasterTagsViewModel's fully qualified name as a string map key, beside a field typed to
 * that class.
 */
package ru.norvotix.messages.feature.master;

public final class MasterTagsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MasterTagsViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.norvotix.messages.feature.master.MasterTagsViewModel";
}
