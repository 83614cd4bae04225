/*
 * Registers MasterThreadListViewModel with Hilt through two Dagger modules, keyed lazily by the
 * class. BindsModule places the injected view model into the HiltViewModelMap map of ViewModels.
 * KeyModule adds the class to the KeySet map with the value true, so that map and the ViewModel
 * map use the same key.
 */
package ru.norvotix.messages.feature.master;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MasterThreadListViewModel_HiltModules {
  private MasterThreadListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds only upcasts the injected MasterThreadListViewModel to ViewModel; the method has no
     * body.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MasterThreadListViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(MasterThreadListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MasterThreadListViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The key matters here; the value is always true.
      return true;
    }
  }
}
