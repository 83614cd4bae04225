/*
 * Registers PlayerKnowledgeViewModel with Hilt through two Dagger modules, both keyed lazily by
 * the class. BindsModule puts the injected view model into the HiltViewModelMap map of ViewModels.
 * KeyModule adds the class to the KeySet map with the value true, under the same class key.
 */
package ru.norvotix.messages.feature.master;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlayerKnowledgeViewModel_HiltModules {
  private PlayerKnowledgeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds only upcasts the injected PlayerKnowledgeViewModel to ViewModel; there is no body to
     * run.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PlayerKnowledgeViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(PlayerKnowledgeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PlayerKnowledgeViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The key carries the meaning; the value is fixed.
      return true;
    }
  }
}
