/*
 * Gives Dagger a single shared factory that builds a fresh AppVisibilityTracker with its
 * no-argument constructor on every get call; the factory keeps no tracker of its own.
 */
package ru.norvotix.messages.core.lifecycle;

import dagger.internal.Factory;

public final class AppVisibilityTracker_Factory implements Factory<AppVisibilityTracker> {
  @Override
  public AppVisibilityTracker get() {
    return newInstance();
  }

  public static AppVisibilityTracker_Factory create() {
    // Returns the holder's instance, so every create call shares one stateless factory.
    return InstanceHolder.INSTANCE;
  }

  public static AppVisibilityTracker newInstance() {
    return new AppVisibilityTracker();
  }

  private static final class InstanceHolder {
    static final AppVisibilityTracker_Factory INSTANCE = new AppVisibilityTracker_Factory();
  }
}
