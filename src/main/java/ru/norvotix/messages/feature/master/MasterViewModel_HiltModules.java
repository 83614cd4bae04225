/*
 * Registers MasterViewModel with Hilt through two Dagger modules keyed lazily by the class.
 * BindsModule adds the injected view model to the HiltViewModelMap map of ViewModels. KeyModule
 * adds the same class key to the KeySet map with the value true, so both maps list the same class.
 */
package ru.norvotix.messages.feature.master;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MasterViewModel_HiltModules {
  private MasterViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds only passes the injected MasterViewModel through as a ViewModel; the method has no
     * body.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MasterViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(MasterViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MasterViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key carries meaning; the value is fixed.
      return true;
    }
  }
}
