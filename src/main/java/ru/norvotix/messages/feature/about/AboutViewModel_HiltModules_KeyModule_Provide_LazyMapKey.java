/*
 * Records AboutViewModel's fully qualified class name for the lazy class key on KeyModule.provide.
 */
package ru.norvotix.messages.feature.about;

public final class AboutViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AboutViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.norvotix.messages.feature.about.AboutViewModel";
}
