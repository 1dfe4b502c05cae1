/*
 * Declares the hook through which the dependency component fills the recording boot receiver's
 * fields.
 */
package com.wellezo.data.audio;

public interface RecordingBootReceiver_GeneratedInjector {
  void injectRecordingBootReceiver(RecordingBootReceiver recordingBootReceiver);
}
