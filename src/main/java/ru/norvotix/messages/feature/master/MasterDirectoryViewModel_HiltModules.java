/*
 * Hooks MasterDirectoryViewModel into Hilt's view model lookup using two modules under one lazy
 * class key. BindsModule maps the key to the view model as a ViewModel in the HiltViewModelMap,
 * and KeyModule adds the key, with value true, to the KeySet map.
 */
package ru.norvotix.messages.feature.master;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MasterDirectoryViewModel_HiltModules {
  private MasterDirectoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MasterDirectoryViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(MasterDirectoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MasterDirectoryViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
