/*
 * Builds MyRoleDraftStore objects from an Android Context. create keeps the context provider, and
 * each get call resolves a Context and hands it to newInstance, which constructs a new store every
 * time.
 */
package ru.norvotix.messages.feature.myrole.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MyRoleDraftStore_Factory implements Factory<MyRoleDraftStore> {
  private final Provider<Context> contextProvider;

  private MyRoleDraftStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MyRoleDraftStore get() {
    return newInstance(contextProvider.get());
  }

  public static MyRoleDraftStore_Factory create(Provider<Context> contextProvider) {
    return new MyRoleDraftStore_Factory(contextProvider);
  }

  /**
   * Callers that already hold a Context can use this directly and skip the provider.
   */
  public static MyRoleDraftStore newInstance(Context context) {
    return new MyRoleDraftStore(context);
  }
}
