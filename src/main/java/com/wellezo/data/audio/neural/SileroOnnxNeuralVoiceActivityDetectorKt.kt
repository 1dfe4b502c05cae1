/*
 * Fetches a named ONNX Runtime result value as a tensor, throwing NeuralVadInferenceException if
 * the name is absent or the value is not a tensor.
 */
package com.wellezo.data.audio.neural

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtSession

internal fun OrtSession.Result.requireTensor(name: String): OnnxTensor =
    get(name).orElseThrow {
        NeuralVadInferenceException(
            "Silero result is missing '$name'",
            IllegalStateException(),
        )
    } as? OnnxTensor ?: throw NeuralVadInferenceException(
        "Silero result '$name' is not a tensor",
        IllegalStateException(),
    )
