/*
 * Builds an OpusConversationAudioDecoder from an Android Context and a RecordingStorage, each
 * taken from its own provider when get() is called.
 */
package com.wellezo.data.audio;

import android.content.Context;

import com.wellezo.data.storage.RecordingStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OpusConversationAudioDecoder_Factory implements Factory<OpusConversationAudioDecoder> {
  private final Provider<Context> contextProvider;

  private final Provider<RecordingStorage> recordingStorageProvider;

  public OpusConversationAudioDecoder_Factory(Provider<Context> contextProvider,
      Provider<RecordingStorage> recordingStorageProvider) {
    this.contextProvider = contextProvider;
    this.recordingStorageProvider = recordingStorageProvider;
  }

  @Override
  public OpusConversationAudioDecoder get() {
    // Resolves the context first, then the storage. A new decoder is built on every call unless
    // Dagger caches this binding elsewhere.
    return newInstance(contextProvider.get(), recordingStorageProvider.get());
  }

  public static OpusConversationAudioDecoder_Factory create(Provider<Context> contextProvider,
      Provider<RecordingStorage> recordingStorageProvider) {
    return new OpusConversationAudioDecoder_Factory(contextProvider, recordingStorageProvider);
  }

  /**
   * Direct constructor path for callers that already hold both objects. get() delegates here, so
   * both paths construct the same way.
   */
  public static OpusConversationAudioDecoder newInstance(Context context,
      RecordingStorage recordingStorage) {
    return new OpusConversationAudioDecoder(context, recordingStorage);
  }
}
