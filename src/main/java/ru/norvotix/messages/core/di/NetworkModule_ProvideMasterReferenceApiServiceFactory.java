/*
 * Supplies MasterReferenceApiService to Dagger from the NetworkModule singleton. create() returns
 * the one factory object held by InstanceHolder, which is initialised lazily by class loading, and
 * get() reaches the module through the static provideMasterReferenceApiService().
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.MasterReferenceApiService;

public final class NetworkModule_ProvideMasterReferenceApiServiceFactory implements Factory<MasterReferenceApiService> {
  @Override
  public MasterReferenceApiService get() {
    return provideMasterReferenceApiService();
  }

  public static NetworkModule_ProvideMasterReferenceApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MasterReferenceApiService provideMasterReferenceApiService() {
    // The module's result is null-checked, and null ends in a NullPointerException instead of an
    // injected null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMasterReferenceApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvideMasterReferenceApiServiceFactory INSTANCE = new NetworkModule_ProvideMasterReferenceApiServiceFactory();
  }
}
