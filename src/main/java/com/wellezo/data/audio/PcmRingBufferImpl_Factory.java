/*
 * Supplies PcmRingBufferImpl instances without dependencies. create() always returns the one
 * holder-backed factory, while get() constructs a new buffer on every call.
 */
package com.wellezo.data.audio;

import dagger.internal.Factory;

public final class PcmRingBufferImpl_Factory implements Factory<PcmRingBufferImpl> {
  @Override
  public PcmRingBufferImpl get() {
    return newInstance();
  }

  public static PcmRingBufferImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PcmRingBufferImpl newInstance() {
    return new PcmRingBufferImpl();
  }

  /**
   * Loaded only when create() first touches it, so the factory is created lazily and exactly once.
   */
  private static final class InstanceHolder {
    private static final PcmRingBufferImpl_Factory INSTANCE = new PcmRingBufferImpl_Factory();
  }
}
