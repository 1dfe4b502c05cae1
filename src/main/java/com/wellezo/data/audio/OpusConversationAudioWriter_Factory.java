/*
 * Builds an OpusConversationAudioWriter from a storage location provider, a waveform cache and the
 * coroutine dispatcher for I/O. The three providers are read afresh each time get() runs. Whether
 * the writer shares a waveform cache with other objects therefore depends on how that provider is
 * scoped, not on this factory.
 */
package com.wellezo.data.audio;

import com.wellezo.domain.storage.StorageLocationProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class OpusConversationAudioWriter_Factory implements Factory<OpusConversationAudioWriter> {
  private final Provider<StorageLocationProvider> storageLocationProvider;

  private final Provider<WaveformCache> waveformCacheProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public OpusConversationAudioWriter_Factory(
      Provider<StorageLocationProvider> storageLocationProvider,
      Provider<WaveformCache> waveformCacheProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.storageLocationProvider = storageLocationProvider;
    this.waveformCacheProvider = waveformCacheProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public OpusConversationAudioWriter get() {
    // Resolves the three providers in declaration order and hands them to newInstance. A failure
    // in any of them stops construction before the writer exists.
    return newInstance(storageLocationProvider.get(), waveformCacheProvider.get(), ioDispatcherProvider.get());
  }

  public static OpusConversationAudioWriter_Factory create(
      Provider<StorageLocationProvider> storageLocationProvider,
      Provider<WaveformCache> waveformCacheProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new OpusConversationAudioWriter_Factory(storageLocationProvider, waveformCacheProvider, ioDispatcherProvider);
  }

  /**
   * Builds the writer from already resolved objects. The argument order matches the writer's
   * constructor exactly.
   */
  public static OpusConversationAudioWriter newInstance(
      StorageLocationProvider storageLocationProvider, WaveformCache waveformCache,
      CoroutineDispatcher ioDispatcher) {
    return new OpusConversationAudioWriter(storageLocationProvider, waveformCache, ioDispatcher);
  }
}
