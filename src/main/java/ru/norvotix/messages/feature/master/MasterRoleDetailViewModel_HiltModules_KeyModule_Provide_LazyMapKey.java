package ru.norvotix.messages.feature.master;

/**
 * The key name string must stay equal to the view model's fully qualified class name, or the key
 * stops matching.
 */
public final class MasterRoleDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * The class used as lazy map key.
   */
  static MasterRoleDetailViewModel keepFieldType;

  /**
   * The name of the lazy key to generate.
   */
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.master.MasterRoleDetailViewModel";
}
