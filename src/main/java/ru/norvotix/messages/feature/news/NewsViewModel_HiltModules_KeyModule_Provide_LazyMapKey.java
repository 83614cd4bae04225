/*
 * Records NewsViewModel's class name as the lazy key for the key-set entry.
 */
package ru.norvotix.messages.feature.news;

public final class NewsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "ru.norvotix.messages.feature.news.NewsViewModel";

  static NewsViewModel keepFieldType;
}
