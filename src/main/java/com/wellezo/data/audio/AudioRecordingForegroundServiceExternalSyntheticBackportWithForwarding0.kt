/*
 * Declares an empty class with no members or behavior.
 */
package com.wellezo.data.audio

class AudioRecordingForegroundServiceExternalSyntheticBackportWithForwarding0
