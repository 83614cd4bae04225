/*
 * Supplies MasterRulesApiService to Dagger by calling the NetworkModule singleton. create() always
 * returns the same factory, which InstanceHolder initialises on first use, and get() goes through
 * the static provideMasterRulesApiService().
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.MasterRulesApiService;

public final class NetworkModule_ProvideMasterRulesApiServiceFactory implements Factory<MasterRulesApiService> {
  @Override
  public MasterRulesApiService get() {
    return provideMasterRulesApiService();
  }

  public static NetworkModule_ProvideMasterRulesApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MasterRulesApiService provideMasterRulesApiService() {
    // A null service from the module triggers a NullPointerException here rather than being
    // injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMasterRulesApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvideMasterRulesApiServiceFactory INSTANCE = new NetworkModule_ProvideMasterRulesApiServiceFactory();
  }
}
