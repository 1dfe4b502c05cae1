/*
 * Supplies RecordingSessionOwnership instances, which need no dependencies. create() returns one
 * shared factory, and get() constructs a new ownership object per call, so sharing relies on
 * scoping outside this class.
 */
package com.wellezo.data.audio;

import dagger.internal.Factory;

public final class RecordingSessionOwnership_Factory implements Factory<RecordingSessionOwnership> {
  @Override
  public RecordingSessionOwnership get() {
    return newInstance();
  }

  public static RecordingSessionOwnership_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RecordingSessionOwnership newInstance() {
    return new RecordingSessionOwnership();
  }

  /**
   * Initialised by the JVM on first access, giving a lazy, thread-safe single factory with no
   * locks.
   */
  private static final class InstanceHolder {
    private static final RecordingSessionOwnership_Factory INSTANCE = new RecordingSessionOwnership_Factory();
  }
}
