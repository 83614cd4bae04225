/*
 * Supplies MessagesApiService to Dagger by delegating to the NetworkModule singleton. create()
 * returns one shared factory created lazily through InstanceHolder, and both get() and
 * provideMessagesApiService() end at NetworkModule.INSTANCE.
 */
package ru.norvotix.messages.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.norvotix.messages.data.network.MessagesApiService;

public final class NetworkModule_ProvideMessagesApiServiceFactory implements Factory<MessagesApiService> {
  @Override
  public MessagesApiService get() {
    return provideMessagesApiService();
  }

  public static NetworkModule_ProvideMessagesApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessagesApiService provideMessagesApiService() {
    // A null service is stopped here with a NullPointerException, so consumers never see null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMessagesApiService());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ProvideMessagesApiServiceFactory INSTANCE = new NetworkModule_ProvideMessagesApiServiceFactory();
  }
}
