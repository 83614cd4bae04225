package ru.norvotix.messages.ui.viewmodel;

public final class AuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Fully qualified name of AuthViewModel, used as this binding's lazy class map key.
   */
  public static String lazyClassKeyName = "ru.norvotix.messages.ui.viewmodel.AuthViewModel";

  static AuthViewModel keepFieldType;
}
