/*
 * Supplies PcmAudioEditorImpl instances with no dependencies. A single shared factory is returned
 * by create(), and each get() builds a new editor.
 */
package com.wellezo.data.audio;

import dagger.internal.Factory;

public final class PcmAudioEditorImpl_Factory implements Factory<PcmAudioEditorImpl> {
  @Override
  public PcmAudioEditorImpl get() {
    return newInstance();
  }

  public static PcmAudioEditorImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PcmAudioEditorImpl newInstance() {
    return new PcmAudioEditorImpl();
  }

  /**
   * Holder idiom: the JVM creates INSTANCE on the first call to create() and does so thread-safely
   * without explicit locking.
   */
  private static final class InstanceHolder {
    private static final PcmAudioEditorImpl_Factory INSTANCE = new PcmAudioEditorImpl_Factory();
  }
}
