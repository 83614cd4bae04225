/*
 * Supplies MasterTasksApiService to Dagger from the NetworkModule singleton. create() hands back
 * one factory instance that InstanceHolder creates on first access, and get() routes through the
 * static provideMasterTasksApiService().
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.MasterTasksApiService;

public final class NetworkModule_ProvideMasterTasksApiServiceFactory implements Factory<MasterTasksApiService> {
  @Override
  public MasterTasksApiService get() {
    return provideMasterTasksApiService();
  }

  public static NetworkModule_ProvideMasterTasksApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MasterTasksApiService provideMasterTasksApiService() {
    // The module's return value is null-checked, and null causes a NullPointerException rather
    // than an injected null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMasterTasksApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvideMasterTasksApiServiceFactory INSTANCE = new NetworkModule_ProvideMasterTasksApiServiceFactory();
  }
}
