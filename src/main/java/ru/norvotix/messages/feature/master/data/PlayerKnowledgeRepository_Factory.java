/*
 * Builds PlayerKnowledgeRepository objects around a MasterRolesApiService, the same service type
 * that MasterRolesRepository_Factory and MasterDirectoryRepository_Factory use. get resolves the
 * provider on each call and hands the service to newInstance, which invokes the constructor.
 */
package ru.norvotix.messages.feature.master.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.MasterRolesApiService;

public final class PlayerKnowledgeRepository_Factory implements Factory<PlayerKnowledgeRepository> {
  private final Provider<MasterRolesApiService> apiProvider;

  private PlayerKnowledgeRepository_Factory(Provider<MasterRolesApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public PlayerKnowledgeRepository get() {
    return newInstance(apiProvider.get());
  }

  public static PlayerKnowledgeRepository_Factory create(
      Provider<MasterRolesApiService> apiProvider) {
    return new PlayerKnowledgeRepository_Factory(apiProvider);
  }

  public static PlayerKnowledgeRepository newInstance(MasterRolesApiService api) {
    return new PlayerKnowledgeRepository(api);
  }
}
