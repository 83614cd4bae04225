/*
 * Supplies MasterPublicRolesApiService to Dagger from the NetworkModule singleton. Only one
 * factory object exists; InstanceHolder builds it on first access, and create() returns it. get()
 * forwards to the static provider method, which asks NetworkModule.INSTANCE for the service.
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.MasterPublicRolesApiService;

public final class NetworkModule_ProvideMasterPublicRolesApiServiceFactory implements Factory<MasterPublicRolesApiService> {
  @Override
  public MasterPublicRolesApiService get() {
    return provideMasterPublicRolesApiService();
  }

  public static NetworkModule_ProvideMasterPublicRolesApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MasterPublicRolesApiService provideMasterPublicRolesApiService() {
    // A null from the module raises a NullPointerException here, so consumers never receive null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMasterPublicRolesApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvideMasterPublicRolesApiServiceFactory INSTANCE = new NetworkModule_ProvideMasterPublicRolesApiServiceFactory();
  }
}
