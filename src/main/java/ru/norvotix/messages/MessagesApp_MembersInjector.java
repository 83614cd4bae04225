/*
 * Fills the two injectable fields of a MessagesApp: create wraps one provider per field, and
 * injectMembers takes a value from each provider and assigns it through the static helpers,
 * environment repository first, then the secure auth store. The helpers can also set a single
 * field alone.
 */
package ru.norvotix.messages;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.norvotix.messages.data.local.SecureAuthStore;
import ru.norvotix.messages.feature.settings.data.EnvironmentRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class MessagesApp_MembersInjector implements MembersInjector<MessagesApp> {
  private final Provider<EnvironmentRepository> environmentRepositoryProvider;

  private final Provider<SecureAuthStore> secureAuthStoreProvider;

  // Private; instances come only from create.
  private MessagesApp_MembersInjector(Provider<EnvironmentRepository> environmentRepositoryProvider,
      Provider<SecureAuthStore> secureAuthStoreProvider) {
    this.environmentRepositoryProvider = environmentRepositoryProvider;
    this.secureAuthStoreProvider = secureAuthStoreProvider;
  }

  @Override
  public void injectMembers(MessagesApp instance) {
    // If this provider's get throws, secureAuthStore stays unassigned because the next line never
    // runs.
    injectEnvironmentRepository(instance, environmentRepositoryProvider.get());
    injectSecureAuthStore(instance, secureAuthStoreProvider.get());
  }

  public static MembersInjector<MessagesApp> create(
      Provider<EnvironmentRepository> environmentRepositoryProvider,
      Provider<SecureAuthStore> secureAuthStoreProvider) {
    return new MessagesApp_MembersInjector(environmentRepositoryProvider, secureAuthStoreProvider);
  }

  public static void injectEnvironmentRepository(MessagesApp instance,
      EnvironmentRepository environmentRepository) {
    // Direct assignment requires this field to be non-private, reachable from this class in
    // MessagesApp's package.
    instance.environmentRepository = environmentRepository;
  }

  public static void injectSecureAuthStore(MessagesApp instance,
      SecureAuthStore secureAuthStore) {
    instance.secureAuthStore = secureAuthStore;
  }
}
