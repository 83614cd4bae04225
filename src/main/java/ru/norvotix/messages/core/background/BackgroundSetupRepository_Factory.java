/*
 * Supplies BackgroundSetupRepository objects for Dagger from a single Context provider: create()
 * stores the provider, and each get() reads it and constructs a new repository through
 * newInstance().
 */
package ru.norvotix.messages.core.background;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BackgroundSetupRepository_Factory implements Factory<BackgroundSetupRepository> {
  private final Provider<Context> contextProvider;

  private BackgroundSetupRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BackgroundSetupRepository get() {
    // Every call yields a new repository built from the provider's current Context.
    return newInstance(contextProvider.get());
  }

  public static BackgroundSetupRepository_Factory create(Provider<Context> contextProvider) {
    return new BackgroundSetupRepository_Factory(contextProvider);
  }

  public static BackgroundSetupRepository newInstance(Context context) {
    return new BackgroundSetupRepository(context);
  }
}
