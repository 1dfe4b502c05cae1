/*
 * Builds a MicrophoneAudioCapturer for Dagger by taking one value from each of eleven providers
 * and passing them, in a fixed order, to the capturer's constructor. Dagger keeps the factory and
 * calls get() whenever it needs a capturer. get() resolves every provider again on each call, so
 * whether the capturer's dependencies are shared is decided by the providers passed in, not by
 * this class. The static create() wraps a set of providers. The static newInstance() builds a
 * capturer from values already in hand, and get() also goes through it.
 */
package com.wellezo.data.audio;

import com.wellezo.data.history.HistoryRefreshTelemetry;
import com.wellezo.domain.audio.ConversationRecordingBuffer;
import com.wellezo.domain.audio.PcmRingBuffer;
import com.wellezo.domain.audio.VoiceActivityDetector;
import com.wellezo.domain.repository.PlaybackRepository;
import com.wellezo.domain.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Holds providers only. Building the factory assigns fields and touches no dependency until get()
 * runs.
 */
public final class MicrophoneAudioCapturer_Factory implements Factory<MicrophoneAudioCapturer> {
  /**
   * The fields mirror the constructor's parameter order, and get() reads them in that same order.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<PcmRingBuffer> pcmRingBufferProvider;

  private final Provider<ConversationRecordingBuffer> conversationRecordingBufferProvider;

  private final Provider<VoiceActivityDetector> voiceActivityDetectorProvider;

  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private final Provider<ConversationRecordingSessionCoordinator> conversationRecordingSessionCoordinatorProvider;

  private final Provider<SystemAudioPlaybackGate> systemAudioPlaybackGateProvider;

  private final Provider<ConversationDebugTelemetry> conversationDebugTelemetryProvider;

  private final Provider<HistoryRefreshTelemetry> historyRefreshTelemetryProvider;

  private final Provider<AudioRecordFactory> audioRecordFactoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * Stores each provider without calling it. A provider that would fail only fails later, when
   * get() invokes it.
   */
  public MicrophoneAudioCapturer_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PcmRingBuffer> pcmRingBufferProvider,
      Provider<ConversationRecordingBuffer> conversationRecordingBufferProvider,
      Provider<VoiceActivityDetector> voiceActivityDetectorProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<ConversationRecordingSessionCoordinator> conversationRecordingSessionCoordinatorProvider,
      Provider<SystemAudioPlaybackGate> systemAudioPlaybackGateProvider,
      Provider<ConversationDebugTelemetry> conversationDebugTelemetryProvider,
      Provider<HistoryRefreshTelemetry> historyRefreshTelemetryProvider,
      Provider<AudioRecordFactory> audioRecordFactoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.pcmRingBufferProvider = pcmRingBufferProvider;
    this.conversationRecordingBufferProvider = conversationRecordingBufferProvider;
    this.voiceActivityDetectorProvider = voiceActivityDetectorProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.conversationRecordingSessionCoordinatorProvider = conversationRecordingSessionCoordinatorProvider;
    this.systemAudioPlaybackGateProvider = systemAudioPlaybackGateProvider;
    this.conversationDebugTelemetryProvider = conversationDebugTelemetryProvider;
    this.historyRefreshTelemetryProvider = historyRefreshTelemetryProvider;
    this.audioRecordFactoryProvider = audioRecordFactoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public MicrophoneAudioCapturer get() {
    // Calls every provider's get() from left to right before the constructor runs. If one throws,
    // no capturer is built, and the providers already called have still produced their values.
    return newInstance(ioDispatcherProvider.get(), pcmRingBufferProvider.get(), conversationRecordingBufferProvider.get(), voiceActivityDetectorProvider.get(), playbackRepositoryProvider.get(), conversationRecordingSessionCoordinatorProvider.get(), systemAudioPlaybackGateProvider.get(), conversationDebugTelemetryProvider.get(), historyRefreshTelemetryProvider.get(), audioRecordFactoryProvider.get(), settingsRepositoryProvider.get());
  }

  /**
   * Takes the same eleven providers in the same order as the constructor. Every parameter type is
   * distinct, so passing two providers in swapped positions fails to compile rather than wiring
   * the wrong dependency.
   */
  public static MicrophoneAudioCapturer_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PcmRingBuffer> pcmRingBufferProvider,
      Provider<ConversationRecordingBuffer> conversationRecordingBufferProvider,
      Provider<VoiceActivityDetector> voiceActivityDetectorProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<ConversationRecordingSessionCoordinator> conversationRecordingSessionCoordinatorProvider,
      Provider<SystemAudioPlaybackGate> systemAudioPlaybackGateProvider,
      Provider<ConversationDebugTelemetry> conversationDebugTelemetryProvider,
      Provider<HistoryRefreshTelemetry> historyRefreshTelemetryProvider,
      Provider<AudioRecordFactory> audioRecordFactoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new MicrophoneAudioCapturer_Factory(ioDispatcherProvider, pcmRingBufferProvider, conversationRecordingBufferProvider, voiceActivityDetectorProvider, playbackRepositoryProvider, conversationRecordingSessionCoordinatorProvider, systemAudioPlaybackGateProvider, conversationDebugTelemetryProvider, historyRefreshTelemetryProvider, audioRecordFactoryProvider, settingsRepositoryProvider);
  }

  /**
   * Constructs a capturer straight from resolved objects, with no providers involved. Because
   * get() routes through here too, both paths produce identically wired capturers.
   */
  public static MicrophoneAudioCapturer newInstance(CoroutineDispatcher ioDispatcher,
      PcmRingBuffer pcmRingBuffer, ConversationRecordingBuffer conversationRecordingBuffer,
      VoiceActivityDetector voiceActivityDetector, PlaybackRepository playbackRepository,
      ConversationRecordingSessionCoordinator conversationRecordingSessionCoordinator,
      SystemAudioPlaybackGate systemAudioPlaybackGate,
      ConversationDebugTelemetry conversationDebugTelemetry,
      HistoryRefreshTelemetry historyRefreshTelemetry, AudioRecordFactory audioRecordFactory,
      SettingsRepository settingsRepository) {
    return new MicrophoneAudioCapturer(ioDispatcher, pcmRingBuffer, conversationRecordingBuffer, voiceActivityDetector, playbackRepository, conversationRecordingSessionCoordinator, systemAudioPlaybackGate, conversationDebugTelemetry, historyRefreshTelemetry, audioRecordFactory, settingsRepository);
  }
}
