/*
 * Makes MasterCaseStatsViewModel discoverable by Hilt's view model lookup. BindsModule binds the
 * view model as a ViewModel into the HiltViewModelMap under a lazy class key, and KeyModule adds
 * the same class key, with value true, to the KeySet map.
 */
package ru.norvotix.messages.feature.master;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MasterCaseStatsViewModel_HiltModules {
  private MasterCaseStatsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MasterCaseStatsViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(MasterCaseStatsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MasterCaseStatsViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
