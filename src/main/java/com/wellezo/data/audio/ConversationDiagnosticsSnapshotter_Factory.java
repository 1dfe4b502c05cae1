/*
 * Builds ConversationDiagnosticsSnapshotter objects from six dependencies. They are the settings
 * repository, the microphone capturer, the recording state holder, the smart recording tracker,
 * conversation debug telemetry and history refresh telemetry. create stores one provider for each
 * dependency, and get resolves all six and passes them to newInstance, which calls the
 * constructor. Nothing is resolved until get is called, so building the factory is cheap. A
 * failure in any provider surfaces only when a snapshotter is actually requested.
 */
package com.wellezo.data.audio;

import com.wellezo.data.history.HistoryRefreshTelemetry;
import com.wellezo.domain.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConversationDiagnosticsSnapshotter_Factory implements Factory<ConversationDiagnosticsSnapshotter> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<MicrophoneAudioCapturer> microphoneAudioCapturerProvider;

  private final Provider<RecordingStateHolder> recordingStateHolderProvider;

  private final Provider<SmartRecordingConversationTracker> smartRecordingConversationTrackerProvider;

  private final Provider<ConversationDebugTelemetry> conversationDebugTelemetryProvider;

  /**
   * The only dependency taken from the history package; the other five come from this package or
   * from the domain repository.
   */
  private final Provider<HistoryRefreshTelemetry> historyRefreshTelemetryProvider;

  /**
   * Only stores the six providers. The order of the arguments matches create, get and newInstance,
   * and the constructor of the snapshotter follows the same order.
   */
  public ConversationDiagnosticsSnapshotter_Factory(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<MicrophoneAudioCapturer> microphoneAudioCapturerProvider,
      Provider<RecordingStateHolder> recordingStateHolderProvider,
      Provider<SmartRecordingConversationTracker> smartRecordingConversationTrackerProvider,
      Provider<ConversationDebugTelemetry> conversationDebugTelemetryProvider,
      Provider<HistoryRefreshTelemetry> historyRefreshTelemetryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.microphoneAudioCapturerProvider = microphoneAudioCapturerProvider;
    this.recordingStateHolderProvider = recordingStateHolderProvider;
    this.smartRecordingConversationTrackerProvider = smartRecordingConversationTrackerProvider;
    this.conversationDebugTelemetryProvider = conversationDebugTelemetryProvider;
    this.historyRefreshTelemetryProvider = historyRefreshTelemetryProvider;
  }

  @Override
  public ConversationDiagnosticsSnapshotter get() {
    // The six providers are resolved left to right as Java argument evaluation requires. If one
    // throws, the providers after it are never called and no snapshotter is built. Every get calls
    // all six providers again, so the result shares objects with other consumers only where those
    // providers return shared instances.
    return newInstance(settingsRepositoryProvider.get(), microphoneAudioCapturerProvider.get(), recordingStateHolderProvider.get(), smartRecordingConversationTrackerProvider.get(), conversationDebugTelemetryProvider.get(), historyRefreshTelemetryProvider.get());
  }

  public static ConversationDiagnosticsSnapshotter_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<MicrophoneAudioCapturer> microphoneAudioCapturerProvider,
      Provider<RecordingStateHolder> recordingStateHolderProvider,
      Provider<SmartRecordingConversationTracker> smartRecordingConversationTrackerProvider,
      Provider<ConversationDebugTelemetry> conversationDebugTelemetryProvider,
      Provider<HistoryRefreshTelemetry> historyRefreshTelemetryProvider) {
    // Passes the providers to the constructor unchanged, so create and the public constructor
    // behave the same.
    return new ConversationDiagnosticsSnapshotter_Factory(settingsRepositoryProvider, microphoneAudioCapturerProvider, recordingStateHolderProvider, smartRecordingConversationTrackerProvider, conversationDebugTelemetryProvider, historyRefreshTelemetryProvider);
  }

  /**
   * Builds a snapshotter directly from resolved objects, which lets a caller that already has them
   * skip the providers.
   */
  public static ConversationDiagnosticsSnapshotter newInstance(
      SettingsRepository settingsRepository, MicrophoneAudioCapturer microphoneAudioCapturer,
      RecordingStateHolder recordingStateHolder,
      SmartRecordingConversationTracker smartRecordingConversationTracker,
      ConversationDebugTelemetry conversationDebugTelemetry,
      HistoryRefreshTelemetry historyRefreshTelemetry) {
    return new ConversationDiagnosticsSnapshotter(settingsRepository, microphoneAudioCapturer, recordingStateHolder, smartRecordingConversationTracker, conversationDebugTelemetry, historyRefreshTelemetry);
  }
}
