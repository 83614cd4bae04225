package ru.norvotix.messages.ui.viewmodel;

public final class AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * The same AuthViewModel name, used as the key-set entry's lazy class key.
   */
  public static String lazyClassKeyName = "ru.norvotix.messages.ui.viewmodel.AuthViewModel";

  static AuthViewModel keepFieldType;
}
