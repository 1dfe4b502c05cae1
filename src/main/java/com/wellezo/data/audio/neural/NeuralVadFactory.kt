/*
 * Creates a new Silero ONNX neural detector from app assets on every call, using the application
 * context.
 */
package com.wellezo.data.audio.neural

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class NeuralVadFactory @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun create(): NeuralVoiceActivityDetector =
        SileroOnnxNeuralVoiceActivityDetector.fromAssets(context)
}
