/*
 * Registers MasterTasksViewModel with Hilt through two Dagger modules, both keyed lazily by the
 * class. BindsModule puts the injected view model into the ViewModel map marked HiltViewModelMap.
 * KeyModule adds the same class key to the KeySet map, with the value true.
 */
package ru.norvotix.messages.feature.master;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MasterTasksViewModel_HiltModules {
  /**
   * Never instantiated; only the nested modules are read.
   */
  private MasterTasksViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds rather than Provides, so Dagger passes the injected MasterTasksViewModel through as a
     * ViewModel with no extra method body.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MasterTasksViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(MasterTasksViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MasterTasksViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The key set's entry is the class key itself; true is only a fixed value.
      return true;
    }
  }
}
