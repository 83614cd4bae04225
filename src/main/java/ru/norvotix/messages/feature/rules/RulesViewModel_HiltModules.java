/*
 * Registers RulesViewModel in Hilt's view-model maps. BindsModule maps RulesViewModel's class key
 * to the instance, typed as ViewModel. KeyModule maps the same class key to true in the key-set
 * map, so RulesViewModel is listed as available.
 */
package ru.norvotix.messages.feature.rules;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RulesViewModel_HiltModules {
  private RulesViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RulesViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(RulesViewModel viewModel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RulesViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The constant true only records that the key exists.
      return true;
    }
  }
}
