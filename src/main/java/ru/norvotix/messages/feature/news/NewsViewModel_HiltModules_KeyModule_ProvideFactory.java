/*
 * Exposes NewsViewModel's key-set marker as a Factory. get and provide both delegate to
 * KeyModule.provide, which returns true, and create returns the single InstanceHolder instance.
 */
package ru.norvotix.messages.feature.news;

import dagger.internal.Factory;

public final class NewsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NewsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NewsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is loaded on the first create call, so the shared instance is built lazily
   * and only once.
   */
  private static final class InstanceHolder {
    static final NewsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NewsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
