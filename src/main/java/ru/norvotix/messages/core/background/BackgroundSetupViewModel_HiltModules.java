/*
 * Registers BackgroundSetupViewModel with Hilt's view model lookup through two Dagger modules that
 * share the same lazy class key. BindsModule puts the view model into a map of ViewModel
 * instances, and KeyModule adds a matching entry to a key set.
 */
package ru.norvotix.messages.core.background;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BackgroundSetupViewModel_HiltModules {
  private BackgroundSetupViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BackgroundSetupViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(BackgroundSetupViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BackgroundSetupViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The entry's key is the class; the constant true carries no further data.
      return true;
    }
  }
}
