/*
 * Supplies RuleImageReader objects, which take an Android Context rather than a network service
 * like the repository factories here. get pulls the context from its provider on each call and
 * passes it to the constructor through newInstance.
 */
package ru.norvotix.messages.feature.master.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RuleImageReader_Factory implements Factory<RuleImageReader> {
  private final Provider<Context> contextProvider;

  private RuleImageReader_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RuleImageReader get() {
    return newInstance(contextProvider.get());
  }

  public static RuleImageReader_Factory create(Provider<Context> contextProvider) {
    return new RuleImageReader_Factory(contextProvider);
  }

  public static RuleImageReader newInstance(Context context) {
    return new RuleImageReader(context);
  }
}
