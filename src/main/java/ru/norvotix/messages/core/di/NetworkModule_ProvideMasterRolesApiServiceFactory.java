/*
 * Supplies MasterRolesApiService to Dagger by calling the NetworkModule singleton. create()
 * returns one shared factory, created lazily when InstanceHolder is first loaded, and get()
 * delegates to the static provideMasterRolesApiService().
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.MasterRolesApiService;

public final class NetworkModule_ProvideMasterRolesApiServiceFactory implements Factory<MasterRolesApiService> {
  @Override
  public MasterRolesApiService get() {
    return provideMasterRolesApiService();
  }

  public static NetworkModule_ProvideMasterRolesApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MasterRolesApiService provideMasterRolesApiService() {
    // Null from the module is rejected with a NullPointerException before it can reach any
    // consumer.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMasterRolesApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvideMasterRolesApiServiceFactory INSTANCE = new NetworkModule_ProvideMasterRolesApiServiceFactory();
  }
}
