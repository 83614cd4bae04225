/*
 * Holds ProfileViewModel's fully qualified class name as the lazy key for the binds entry.
 */
package ru.norvotix.messages.feature.profile;

public final class ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.profile.ProfileViewModel";

  static ProfileViewModel keepFieldType;
}
