package ru.norvotix.messages.core.update;

/**
 * A mapping of {@link ViewModel} class to its {@link LazyClassKey} {@link String}.
 */
public final class AppUpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AppUpdateViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified name; renaming either breaks the match.
   */
  public static String lazyClassKeyName = "ru.norvotix.messages.core.update.AppUpdateViewModel";
}
