/*
 * Creates an EnvironmentRepository from an injected Context, and each get call reads the provider
 * and builds a fresh repository through newInstance.
 */
package ru.norvotix.messages.feature.settings.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EnvironmentRepository_Factory implements Factory<EnvironmentRepository> {
  private final Provider<Context> contextProvider;

  private EnvironmentRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EnvironmentRepository get() {
    return newInstance(contextProvider.get());
  }

  public static EnvironmentRepository_Factory create(Provider<Context> contextProvider) {
    return new EnvironmentRepository_Factory(contextProvider);
  }

  /**
   * Builds the repository directly when a Context is already at hand, bypassing the provider.
   */
  public static EnvironmentRepository newInstance(Context context) {
    return new EnvironmentRepository(context);
  }
}
