/*
 * Builds AudioRecordFactory objects by taking a Context from the stored provider on each get call
 * and passing it to the one-argument constructor. newInstance does the same for a caller that
 * already holds a Context.
 */
package com.wellezo.data.audio;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioRecordFactory_Factory implements Factory<AudioRecordFactory> {
  private final Provider<Context> contextProvider;

  public AudioRecordFactory_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioRecordFactory get() {
    return newInstance(contextProvider.get());
  }

  public static AudioRecordFactory_Factory create(Provider<Context> contextProvider) {
    return new AudioRecordFactory_Factory(contextProvider);
  }

  public static AudioRecordFactory newInstance(Context context) {
    return new AudioRecordFactory(context);
  }
}
