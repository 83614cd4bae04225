package ru.norvotix.messages.core.update;

/**
 * A mapping of {@link ViewModel} class to its {@link LazyClassKey} {@link String}.
 */
public final class AppUpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AppUpdateViewModel keepFieldType;

  /**
   * Same key name as the binds map; both must stay equal to the class name.
   */
  public static String lazyClassKeyName = "ru.norvotix.messages.core.update.AppUpdateViewModel";
}
