/*
 * Holds RulesViewModel's fully qualified class name as the lazy key for the key-set entry.
 */
package ru.norvotix.messages.feature.rules;

public final class RulesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.rules.RulesViewModel";

  static RulesViewModel keepFieldType;
}
