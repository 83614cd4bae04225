package ru.norvotix.messages.feature.myrole;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Modules that register {@link MyRoleViewModel} in the view model map.
 */
public final class MyRoleViewModel_HiltModules {
  /**
   * Private so the holder class is never instantiated. Only its nested modules are used.
   */
  private MyRoleViewModel_HiltModules() {
  }

  /**
   * Binds {@link MyRoleViewModel} as a {@link ViewModel} under its class key.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts MyRoleViewModel into the ViewModel map under a lazy class key, which is matched by
     * class name.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MyRoleViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(MyRoleViewModel vm);
  }

  /**
   * Marks the class key of {@link MyRoleViewModel} as present in the map.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MyRoleViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is always true. Only the presence of the key matters.
      return true;
    }
  }
}
