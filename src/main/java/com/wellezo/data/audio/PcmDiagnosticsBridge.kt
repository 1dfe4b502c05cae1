package com.wellezo.data.audio

/**
 * Hook for the debug PCM diagnostics implementation; the calls are no-ops here.
 */
object PcmDiagnosticsBridge {
    private const val IMPLEMENTATION = "com.wellezo.debug.PcmDiagnostics"

    /**
     * Called per frame with its speech flag; does nothing in this build.
     */
    fun onFrame(frame: ShortArray, isSpeech: Boolean) {
    }

    fun toggle() {
    }

    private fun invoke(method: String, vararg args: Any?) {}
}
