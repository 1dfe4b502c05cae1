/*
 * Supplies RecordingStateHolder instances without dependencies. create() returns one lazily built
 * factory, while each get() makes a fresh holder unless the binding is scoped elsewhere.
 */
package com.wellezo.data.audio;

import dagger.internal.Factory;

public final class RecordingStateHolder_Factory implements Factory<RecordingStateHolder> {
  @Override
  public RecordingStateHolder get() {
    return newInstance();
  }

  public static RecordingStateHolder_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RecordingStateHolder newInstance() {
    return new RecordingStateHolder();
  }

  /**
   * The holder class defers creating the factory until create() first runs, and class
   * initialisation makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final RecordingStateHolder_Factory INSTANCE = new RecordingStateHolder_Factory();
  }
}
