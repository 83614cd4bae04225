/*
 * Builds SecureAuthStore instances for Dagger. The factory holds a Context provider, and each
 * get() call asks that provider for a Context and passes it to newInstance, which calls the
 * SecureAuthStore constructor directly.
 */
package ru.norvotix.messages.data.local;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SecureAuthStore_Factory implements Factory<SecureAuthStore> {
  private final Provider<Context> contextProvider;

  private SecureAuthStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SecureAuthStore get() {
    return newInstance(contextProvider.get());
  }

  public static SecureAuthStore_Factory create(Provider<Context> contextProvider) {
    return new SecureAuthStore_Factory(contextProvider);
  }

  public static SecureAuthStore newInstance(Context context) {
    return new SecureAuthStore(context);
  }
}
