/*
 * Hands Dagger new AppUpdateRepository instances from a no-argument constructor, one per get call,
 * through a single shared factory object.
 */
package ru.norvotix.messages.core.update;

import dagger.internal.Factory;

public final class AppUpdateRepository_Factory implements Factory<AppUpdateRepository> {
  @Override
  public AppUpdateRepository get() {
    return newInstance();
  }

  public static AppUpdateRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Shared by get and by direct callers.
   */
  public static AppUpdateRepository newInstance() {
    return new AppUpdateRepository();
  }

  private static final class InstanceHolder {
    static final AppUpdateRepository_Factory INSTANCE = new AppUpdateRepository_Factory();
  }
}
