/*
 * Creates MasterReferenceRepository objects from a MasterReferenceApiService supplied by a
 * provider. The private constructor leaves create as the entry point, get resolves the provider on
 * each call, and newInstance builds the repository from a service already obtained.
 * RoleLinkOptionsRepository_Factory draws on the same service type.
 */
package ru.norvotix.messages.feature.master.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.norvotix.messages.data.network.MasterReferenceApiService;

public final class MasterReferenceRepository_Factory implements Factory<MasterReferenceRepository> {
  private final Provider<MasterReferenceApiService> apiProvider;

  private MasterReferenceRepository_Factory(Provider<MasterReferenceApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MasterReferenceRepository get() {
    return newInstance(apiProvider.get());
  }

  public static MasterReferenceRepository_Factory create(
      Provider<MasterReferenceApiService> apiProvider) {
    return new MasterReferenceRepository_Factory(apiProvider);
  }

  public static MasterReferenceRepository newInstance(MasterReferenceApiService api) {
    return new MasterReferenceRepository(api);
  }
}
