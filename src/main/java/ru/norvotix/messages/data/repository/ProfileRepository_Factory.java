/*
 * Supplies ProfileRepository objects to the Dagger graph by wrapping a SecureAuthStore provider.
 * create() builds the factory, and get() resolves the store and then constructs the repository
 * through newInstance.
 */
package ru.norvotix.messages.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.local.SecureAuthStore;

public final class ProfileRepository_Factory implements Factory<ProfileRepository> {
  private final Provider<SecureAuthStore> secureAuthStoreProvider;

  private ProfileRepository_Factory(Provider<SecureAuthStore> secureAuthStoreProvider) {
    this.secureAuthStoreProvider = secureAuthStoreProvider;
  }

  @Override
  public ProfileRepository get() {
    // The store is fetched from the provider on every call, so whether repositories share one
    // store depends on how that provider is scoped.
    return newInstance(secureAuthStoreProvider.get());
  }

  public static ProfileRepository_Factory create(Provider<SecureAuthStore> secureAuthStoreProvider) {
    return new ProfileRepository_Factory(secureAuthStoreProvider);
  }

  public static ProfileRepository newInstance(SecureAuthStore secureAuthStore) {
    return new ProfileRepository(secureAuthStore);
  }
}
