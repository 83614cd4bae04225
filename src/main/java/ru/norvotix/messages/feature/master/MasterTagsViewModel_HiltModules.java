/*
 * Registers MasterTagsViewModel for Hilt: BindsModule puts the instance into the ViewModel map
 * under its class key, and KeyModule puts true into the key set under that same key.
 */
package ru.norvotix.messages.feature.master;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Its private constructor keeps it from being created; it only groups the two nested modules.
 */
public final class MasterTagsViewModel_HiltModules {
  private MasterTagsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MasterTagsViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(MasterTagsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MasterTagsViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
