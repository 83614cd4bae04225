/*
 * Produces MasterDirectoryRepository objects from two network services, a roles API and a messages
 * API, each held as a provider. get resolves both and forwards them through newInstance, which
 * fixes the argument order the constructor expects.
 */
package ru.norvotix.messages.feature.master.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.MasterRolesApiService;
import ru.norvotix.messages.data.network.MessagesApiService;

public final class MasterDirectoryRepository_Factory implements Factory<MasterDirectoryRepository> {
  private final Provider<MasterRolesApiService> rolesProvider;

  private final Provider<MessagesApiService> messagesProvider;

  private MasterDirectoryRepository_Factory(Provider<MasterRolesApiService> rolesProvider,
      Provider<MessagesApiService> messagesProvider) {
    this.rolesProvider = rolesProvider;
    this.messagesProvider = messagesProvider;
  }

  @Override
  public MasterDirectoryRepository get() {
    // Both providers are called on every get, and this factory keeps no built repository between
    // calls.
    return newInstance(rolesProvider.get(), messagesProvider.get());
  }

  public static MasterDirectoryRepository_Factory create(
      Provider<MasterRolesApiService> rolesProvider,
      Provider<MessagesApiService> messagesProvider) {
    return new MasterDirectoryRepository_Factory(rolesProvider, messagesProvider);
  }

  public static MasterDirectoryRepository newInstance(MasterRolesApiService rolesApi,
      MessagesApiService messagesApi) {
    return new MasterDirectoryRepository(rolesApi, messagesApi);
  }
}
