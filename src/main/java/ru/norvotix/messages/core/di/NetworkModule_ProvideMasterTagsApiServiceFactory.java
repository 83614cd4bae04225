/*
 * Supplies MasterTagsApiService to Dagger from the NetworkModule singleton. create() returns a
 * single shared factory, built lazily through InstanceHolder, and get() and the static
 * provideMasterTagsApiService() both reach NetworkModule.INSTANCE.
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.MasterTagsApiService;

public final class NetworkModule_ProvideMasterTagsApiServiceFactory implements Factory<MasterTagsApiService> {
  @Override
  public MasterTagsApiService get() {
    return provideMasterTagsApiService();
  }

  public static NetworkModule_ProvideMasterTagsApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MasterTagsApiService provideMasterTagsApiService() {
    // Should the module return null, this check throws a NullPointerException instead of handing
    // null onward.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMasterTagsApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvideMasterTagsApiServiceFactory INSTANCE = new NetworkModule_ProvideMasterTagsApiServiceFactory();
  }
}
