/*
 * Builds MasterViewModel, which takes no dependencies, so create() returns one shared factory held
 * by a holder class and each get() constructs a new view model.
 */
package ru.norvotix.messages.feature.master;

import dagger.internal.Factory;

public final class MasterViewModel_Factory implements Factory<MasterViewModel> {
  @Override
  public MasterViewModel get() {
    return newInstance();
  }

  public static MasterViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MasterViewModel newInstance() {
    return new MasterViewModel();
  }

  /**
   * Loaded and initialized once, when create() first touches INSTANCE.
   */
  private static final class InstanceHolder {
    static final MasterViewModel_Factory INSTANCE = new MasterViewModel_Factory();
  }
}
