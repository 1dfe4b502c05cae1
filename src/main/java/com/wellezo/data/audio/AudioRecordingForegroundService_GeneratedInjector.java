/*
 * Declares the one hook that fills the injected fields of an AudioRecordingForegroundService.
 */
package com.wellezo.data.audio;

public interface AudioRecordingForegroundService_GeneratedInjector {
  void injectAudioRecordingForegroundService(
      AudioRecordingForegroundService audioRecordingForegroundService);
}
