/*
 * Supplies MasterCaseApiService to Dagger from the NetworkModule singleton. create() returns a
 * single factory object that is created on first use via InstanceHolder, and get() forwards to the
 * static provideMasterCaseApiService(), which calls the module.
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.MasterCaseApiService;

public final class NetworkModule_ProvideMasterCaseApiServiceFactory implements Factory<MasterCaseApiService> {
  @Override
  public MasterCaseApiService get() {
    return provideMasterCaseApiService();
  }

  public static NetworkModule_ProvideMasterCaseApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MasterCaseApiService provideMasterCaseApiService() {
    // If the module returns null, Dagger's check throws a NullPointerException rather than passing
    // null to consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMasterCaseApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvideMasterCaseApiServiceFactory INSTANCE = new NetworkModule_ProvideMasterCaseApiServiceFactory();
  }
}
