/*
 * Runs a Silero ONNX voice-activity model one 512-sample chunk at a time, loading it from app
 * assets or raw bytes and rejecting sessions whose input or output names, types or ranks differ.
 * Buffers and tensors are created once and reused: each processPcm16Mono call normalizes the
 * chunk, lets the streaming state fill the input and state buffers, runs the session, checks the
 * probability and only then stores the new state. All entry points share one lock, and after close
 * every other call fails through checkOpen.
 */
package com.wellezo.data.audio.neural

import ai.onnxruntime.NodeInfo
import ai.onnxruntime.OnnxJavaType
import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession
import ai.onnxruntime.TensorInfo

import android.content.Context

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.LongBuffer

class SileroOnnxNeuralVoiceActivityDetector private constructor(
    private val environment: OrtEnvironment,
    private val session: OrtSession,
) : NeuralVoiceActivityDetector {
    /**
     * Serializes every entry point, because they all share the buffers, tensors and streaming
     * state below.
     */
    private val lock = Any()
    private val streamingState = SileroStreamingState()
    private val normalizedFrame = FloatArray(CHUNK_SIZE_SAMPLES)
    /**
     * Holds 64 context samples plus the 512-sample chunk, 576 floats in all, matching INPUT_SHAPE.
     */
    private val inputBuffer = directFloatBuffer(MODEL_INPUT_SIZE_SAMPLES)
    private val stateBuffer = directFloatBuffer(2 * 1 * 128)
    /**
     * Holds the single value 16000, rewound to position 0 before the tensor is built.
     */
    private val sampleRateBuffer = directLongBuffer(1).apply {
        put(SAMPLE_RATE_HZ.toLong())
        rewind()
    }
    /**
     * Created once in init over the buffers above and reused by every run; each call writes new
     * data into the buffers rather than building new tensors.
     */
    private lateinit var inputTensor: OnnxTensor
    private lateinit var stateTensor: OnnxTensor
    private lateinit var sampleRateTensor: OnnxTensor
    private var closed = false

    init {
        resetStateLocked()
        try {
            inputTensor = OnnxTensor.createTensor(environment, inputBuffer, INPUT_SHAPE)
            stateTensor = OnnxTensor.createTensor(environment, stateBuffer, STATE_SHAPE)
            sampleRateTensor = OnnxTensor.createTensor(environment, sampleRateBuffer, SAMPLE_RATE_SHAPE)
        } catch (throwable: Exception) {
            // If a later tensor cannot be created, closes the ones already built before
            // rethrowing; the session itself is closed by the catch in fromModelBytes.
            closeInitializedTensors()
            throw throwable
        }
    }

    override fun processPcm16Mono(samples: ShortArray, sampleRateHz: Int): Float = synchronized(lock) {
        checkOpen()
        // Hands the sample count and rate to the input contract before any shared buffer is
        // written.
        SileroVadInputContract.validate(samples.size, sampleRateHz)
        Pcm16Normalizer.normalizeInto(samples, normalizedFrame)
        // Order matters: the frame must be normalized before prepareInput reads it, and both
        // buffers must be filled before session.run.
        streamingState.prepareInput(normalizedFrame, inputBuffer)
        streamingState.writeRecurrentInput(stateBuffer)

        try {
            session.run(
                mapOf(
                    INPUT_NAME to inputTensor,
                    STATE_INPUT_NAME to stateTensor,
                    SAMPLE_RATE_INPUT_NAME to sampleRateTensor,
                ),
            ).use { result ->
                val outputTensor = result.requireTensor(OUTPUT_NAME)
                val stateOutputTensor = result.requireTensor(STATE_OUTPUT_NAME)
                val probability = outputTensor.floatBuffer.get(0)
                // A NaN or out-of-range value such as 1.2 throws here and is wrapped below, so the
                // streaming state stays as it was for the next chunk.
                require(!probability.isNaN() && probability in 0.0f..1.0f) {
                    "Silero returned invalid speech probability: $probability"
                }

                // Update recurrent state only after every model-output contract has passed.
                streamingState.update(
                    normalizedFrame,
                    stateOutputTensor.floatBuffer,
                )
                probability
            }
        } catch (throwable: NeuralVadInferenceException) {
            // Rethrown unchanged so errors from requireTensor are not wrapped a second time.
            throw throwable
        } catch (throwable: Exception) {
            // Anything else, including the failed probability check, becomes an inference
            // exception that carries the cause.
            throw NeuralVadInferenceException("Silero ONNX inference failed", throwable)
        }
    }

    override fun reset() = synchronized(lock) {
        checkOpen()
        resetStateLocked()
    }

    /**
     * Only the first call releases anything; each close runs inside runCatching, so one failure
     * does not stop the rest.
     */
    override fun close() = synchronized(lock) {
        if (!closed) {
            closed = true
            closeInitializedTensors()
            runCatching { session.close() }
        }
    }

    /**
     * The caller must hold the lock or be running init; clear sets position 0, the loops overwrite
     * the whole capacity with zeros, and rewind returns to position 0.
     */
    private fun resetStateLocked() {
        streamingState.reset()

        normalizedFrame.fill(0.0f)
        inputBuffer.clear()
        repeat(MODEL_INPUT_SIZE_SAMPLES) { inputBuffer.put(0.0f) }
        inputBuffer.rewind()

        stateBuffer.clear()
        repeat(stateBuffer.capacity()) { stateBuffer.put(0.0f) }
        stateBuffer.rewind()
    }

    private fun checkOpen() {
        check(!closed) { "Silero detector is already closed" }
    }

    /**
     * The isInitialized checks let this run after a partial init; tensors close in reverse order
     * of creation.
     */
    private fun closeInitializedTensors() {
        if (::sampleRateTensor.isInitialized) runCatching { sampleRateTensor.close() }
        if (::stateTensor.isInitialized) runCatching { stateTensor.close() }
        if (::inputTensor.isInitialized) runCatching { inputTensor.close() }
    }

    companion object {
        const val MODEL_ASSET_PATH = "models/silero_vad_16k_op15.onnx"
        const val MODEL_FILENAME = "silero_vad_16k_op15.onnx"
        const val SAMPLE_RATE_HZ = 16000
        const val CHUNK_SIZE_SAMPLES = 512
        const val CONTEXT_SIZE_SAMPLES = 64
        const val MODEL_INPUT_SIZE_SAMPLES = CONTEXT_SIZE_SAMPLES + CHUNK_SIZE_SAMPLES

        private const val INPUT_NAME = "input"
        private const val STATE_INPUT_NAME = "state"
        private const val SAMPLE_RATE_INPUT_NAME = "sr"
        private const val OUTPUT_NAME = "output"
        private const val STATE_OUTPUT_NAME = "stateN"
        private val INPUT_SHAPE = longArrayOf(1, MODEL_INPUT_SIZE_SAMPLES.toLong())
        private val STATE_SHAPE = longArrayOf(2, 1, 128)
        private val SAMPLE_RATE_SHAPE = longArrayOf(1)

        /**
         * Reads the whole asset into memory; an asset that cannot be opened or read becomes an
         * initialization exception before any session is created.
         */
        fun fromAssets(context: Context): SileroOnnxNeuralVoiceActivityDetector {
            val modelBytes = try {
                context.assets.open(MODEL_ASSET_PATH).use { it.readBytes() }
            } catch (throwable: Exception) {
                throw NeuralVadInitializationException(
                    "Missing or unreadable neural VAD model asset: $MODEL_ASSET_PATH",
                    throwable,
                )
            }
            return fromModelBytes(modelBytes)
        }

        internal fun fromModelBytes(
            modelBytes: ByteArray,
            environment: OrtEnvironment = OrtEnvironment.getEnvironment(),
        ): SileroOnnxNeuralVoiceActivityDetector {
            // Limits the session to one intra-op and one inter-op thread; the options are closed
            // in finally whether or not session creation succeeds.
            val options = OrtSession.SessionOptions().apply {
                setIntraOpNumThreads(1)
                setInterOpNumThreads(1)
            }
            val session = try {
                environment.createSession(modelBytes, options)
            } catch (throwable: Exception) {
                throw NeuralVadInitializationException(
                    "Unable to initialize Silero ONNX model",
                    throwable,
                )
            } finally {
                options.close()
            }

            return try {
                validateModelContract(session)
                SileroOnnxNeuralVoiceActivityDetector(environment, session)
            } catch (throwable: Exception) {
                // A failed contract check or constructor closes the session; initialization
                // exceptions pass through as they are, and any other exception is wrapped.
                session.close()
                throw when (throwable) {
                    is NeuralVadInitializationException -> throwable
                    else -> NeuralVadInitializationException(
                        "Silero ONNX model contract is incompatible",
                        throwable,
                    )
                }
            }
        }

        /**
         * Checks only names, element types and ranks, not dimension sizes; 'sr' gets rank null, so
         * a tensor of any rank is accepted there.
         */
        private fun validateModelContract(session: OrtSession) {
            requireTensor(session.inputInfo, INPUT_NAME, OnnxJavaType.FLOAT, rank = 2)
            requireTensor(session.inputInfo, STATE_INPUT_NAME, OnnxJavaType.FLOAT, rank = 3)
            requireTensor(session.inputInfo, SAMPLE_RATE_INPUT_NAME, OnnxJavaType.INT64, rank = null)
            requireTensor(session.outputInfo, OUTPUT_NAME, OnnxJavaType.FLOAT, rank = 2)
            requireTensor(session.outputInfo, STATE_OUTPUT_NAME, OnnxJavaType.FLOAT, rank = 3)
        }

        private fun requireTensor(
            nodes: Map<String, NodeInfo>,
            name: String,
            type: OnnxJavaType,
            rank: Int?,
        ) {
            // A missing node, or one whose info is not a TensorInfo, fails the contract.
            val tensorInfo = nodes[name]?.info as? TensorInfo
                ?: throw NeuralVadInitializationException("Silero model is missing tensor '$name'")
            // && binds tighter than ||, so a type mismatch always fails, while the rank is
            // compared only when one was given.
            if (tensorInfo.type != type || rank != null && tensorInfo.shape.size != rank) {
                throw NeuralVadInitializationException(
                    "Silero tensor '$name' has type ${tensorInfo.type} and shape ${tensorInfo.shape.contentToString()}",
                )
            }
        }

        /**
         * Allocates a direct buffer in native byte order; e.g. 576 floats take 576 * 4 = 2304
         * bytes.
         */
        private fun directFloatBuffer(size: Int): FloatBuffer =
            ByteBuffer.allocateDirect(size * java.lang.Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer()

        private fun directLongBuffer(size: Int): LongBuffer =
            ByteBuffer.allocateDirect(size * java.lang.Long.BYTES).order(ByteOrder.nativeOrder()).asLongBuffer()
    }

    internal fun stateSnapshotForTest(): FloatArray = synchronized(lock) {
        checkOpen()
        streamingState.recurrentSnapshot()
    }

    internal fun contextSnapshotForTest(): FloatArray = synchronized(lock) {
        checkOpen()
        streamingState.contextSnapshot()
    }

}
