/*
 * Registers AboutViewModel in Hilt's view-model maps through two Dagger modules. KeyModule adds a
 * true entry, keyed lazily by the AboutViewModel class, to the key-set map. BindsModule maps the
 * same class key to the AboutViewModel instance, typed as ViewModel. Both holders have private
 * constructors, so neither is instantiated.
 */
package ru.norvotix.messages.feature.about;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AboutViewModel_HiltModules {
  private AboutViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        AboutViewModel.class
    )
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        AboutViewModel.class
    )
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(AboutViewModel vm);
  }
}
