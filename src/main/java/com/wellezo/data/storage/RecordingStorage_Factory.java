/*
 * Supplies RecordingStorage objects to Dagger: each get() resolves a Context from the held
 * provider and passes it to newInstance, which calls the RecordingStorage constructor. No instance
 * is kept between calls.
 */
package com.wellezo.data.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordingStorage_Factory implements Factory<RecordingStorage> {
  private final Provider<Context> contextProvider;

  public RecordingStorage_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RecordingStorage get() {
    return newInstance(contextProvider.get());
  }

  public static RecordingStorage_Factory create(Provider<Context> contextProvider) {
    return new RecordingStorage_Factory(contextProvider);
  }

  public static RecordingStorage newInstance(Context context) {
    return new RecordingStorage(context);
  }
}
