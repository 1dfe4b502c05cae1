/*
 * Holds stateless boolean rules for starting, recovering and retrying audio capture. Each function
 * depends only on its arguments, so callers can evaluate them in any order.
 */
package com.wellezo.domain.audio

object RecordingRuntimePolicy {
    /**
     * Returns true only when capture is neither healthy nor initializing, so a capture that is
     * running or starting is never started again.
     */
    fun shouldDeliverStartCommand(captureHealthy: Boolean, captureInitializing: Boolean = false): Boolean =
        !captureHealthy && !captureInitializing

    fun canRecord(
        memoryEnabled: Boolean,
        hasRecordingFolder: Boolean,
        microphonePermissionGranted: Boolean,
    ): Boolean = memoryEnabled && hasRecordingFolder && microphonePermissionGranted

    fun shouldStartOnBoot(autoStartAfterReboot: Boolean, memoryEnabled: Boolean): Boolean =
        autoStartAfterReboot && memoryEnabled

    /**
     * True for API level 34 and above; any lower sdkInt gives false.
     */
    fun requiresUserActivationAfterBoot(sdkInt: Int): Boolean = sdkInt >= 34

    fun shouldRecoverCapture(
        desiredRecording: Boolean,
        sessionClaimedActive: Boolean,
        captureHealthy: Boolean,
    ): Boolean = desiredRecording && sessionClaimedActive && !captureHealthy

    fun shouldRetryServiceStart(
        desiredRecording: Boolean,
        sessionClaimedActive: Boolean,
    ): Boolean = desiredRecording && !sessionClaimedActive

    /**
     * Matches shouldRetryServiceStart, except that it also refuses a retry when the last failure
     * was flagged as a platform restriction.
     */
    fun shouldRetryBackgroundServiceStart(
        desiredRecording: Boolean,
        sessionClaimedActive: Boolean,
        lastFailureWasPlatformRestriction: Boolean,
    ): Boolean =
        desiredRecording &&
            !sessionClaimedActive &&
            !lastFailureWasPlatformRestriction

    /**
     * Walks the error and its cause chain and returns true at the first link that meets either
     * test. One test is a simple class name of ForegroundServiceStartNotAllowedException, checked
     * by name so the class is never referenced directly. The other is a SecurityException whose
     * message mentions foreground services or startForeground timing, matched case-insensitively.
     * A null message counts as empty.
     */
    fun isForegroundServiceStartRestricted(error: Throwable): Boolean {
        var current: Throwable? = error
        while (current != null) {
            if (current.javaClass.simpleName == "ForegroundServiceStartNotAllowedException") {
                return true
            }
            val message = current.message.orEmpty()
            if (
                current is SecurityException &&
                (
                    message.contains("foreground service", ignoreCase = true) ||
                        message.contains("FOREGROUND_SERVICE", ignoreCase = true) ||
                        message.contains("Time to startForeground", ignoreCase = true)
                )
            ) {
                return true
            }
            current = current.cause
        }
        return false
    }

    /**
     * Both guards return true only when no loop or recorder is already alive, which prevents
     * duplicates.
     */
    fun shouldStartAdditionalRecoveryLoop(existingLoopActive: Boolean): Boolean =
        !existingLoopActive

    fun shouldStartAdditionalAudioRecord(existingRecorderAlive: Boolean): Boolean =
        !existingRecorderAlive
}
