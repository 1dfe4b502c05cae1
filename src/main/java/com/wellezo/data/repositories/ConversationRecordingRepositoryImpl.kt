/*
 * Saves finished conversation audio and exposes a recording state flag that callers toggle between
 * RECORDING and IDLE. Each saveConversation overload skips empty input, then hands
 * persistConversation a lambda that writes the audio through ConversationAudioWriter.
 * persistConversation runs that write and the history index insert as one non-cancellable step,
 * deleting the file if the insert fails, and then runs storage quota cleanup. The streamed
 * overload always discards its source spool afterwards, whether the save returns, throws or is
 * cancelled.
 */
package com.wellezo.data.repositories

import com.wellezo.data.history.HistoryRefreshTelemetry
import com.wellezo.domain.audio.ConversationAudioWriter
import com.wellezo.domain.model.ConversationRecordingState
import com.wellezo.domain.model.PcmAudioSnapshot
import com.wellezo.domain.model.RecordingMode
import com.wellezo.domain.model.SavedConversationAudio
import com.wellezo.domain.model.StreamedPcmAudio
import com.wellezo.domain.repository.ConversationRecordingRepository
import com.wellezo.domain.repository.RecordingHistoryRepository
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase

import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

import timber.log.Timber

@Singleton
class ConversationRecordingRepositoryImpl
@Inject
constructor(
        private val conversationAudioWriter: ConversationAudioWriter,
        private val recordingHistoryRepository: RecordingHistoryRepository,
        private val enforceStorageQuotaUseCase: EnforceStorageQuotaUseCase,
        private val historyRefreshTelemetry: HistoryRefreshTelemetry
) : ConversationRecordingRepository {

    // Starts at IDLE. Only startConversationRecording sets RECORDING, and both
    // endConversationRecording and reset set it back to IDLE.
    private val _conversationRecordingState =
            MutableStateFlow(ConversationRecordingState.IDLE)
    override val conversationRecordingState: StateFlow<ConversationRecordingState> =
            _conversationRecordingState.asStateFlow()

    override fun startConversationRecording() {
        _conversationRecordingState.value = ConversationRecordingState.RECORDING
    }

    override suspend fun endConversationRecording() {
        _conversationRecordingState.value = ConversationRecordingState.IDLE
    }

    override suspend fun reset(saveActiveSession: Boolean) {
        _conversationRecordingState.value = ConversationRecordingState.IDLE
    }

    override suspend fun saveConversation(
            snapshot: PcmAudioSnapshot,
            startedAtEpochMillis: Long
    ) {
        // A snapshot with no samples returns before anything is written, so it leaves no file, no
        // history row and no quota pass.
        if (snapshot.samples.isEmpty()) return
        Timber.tag(PCM_PIPELINE_TAG)
                .d(
                        "ConversationRecordingRepository.saveConversation(): snapshotSamples=%d, durationMs=%d, startedAt=%d, timestamp=%d",
                        snapshot.samples.size,
                        snapshot.durationMs,
                        startedAtEpochMillis,
                        System.currentTimeMillis()
                )
        // durationMs is used only in the success log; the writer works out the saved audio from
        // the snapshot itself.
        persistConversation(snapshot.durationMs) {
            conversationAudioWriter.write(snapshot, startedAtEpochMillis)
        }
    }

    // Passes a null recordingMode, so the saved record's recordingMode ends up null through the
    // copy in the three-argument overload.
    override suspend fun saveConversation(source: StreamedPcmAudio, startedAtEpochMillis: Long) =
            saveConversation(
                    source = source,
                    startedAtEpochMillis = startedAtEpochMillis,
                    recordingMode = null
            )

    override suspend fun saveConversation(
            source: StreamedPcmAudio,
            startedAtEpochMillis: Long,
            recordingMode: RecordingMode?
    ) {
        try {
            // Returning here still runs the finally block, so a stream with zero samples still has
            // its spool discarded.
            if (source.sampleCount <= 0L) return
            Timber.tag(PCM_PIPELINE_TAG)
                    .d(
                            "ConversationRecordingRepository.saveConversation(): streamedSamples=%d, durationMs=%d, startedAt=%d, timestamp=%d",
                            source.sampleCount,
                            source.durationMs,
                            startedAtEpochMillis,
                            System.currentTimeMillis()
                    )
            persistConversation(source.durationMs) {
                // The copy replaces whatever recordingMode the writer returned with the caller's
                // value, including null.
                conversationAudioWriter.write(source, startedAtEpochMillis).copy(
                        recordingMode = recordingMode
                )
            }
        } finally {
            // The private PCM spool is always discarded, even when the coroutine is cancelled.
            withContext(NonCancellable) {
                // A false result is only logged, so a failed discard does not turn a successful
                // save into an error.
                if (!source.discard()) {
                    Timber.w("Unable to remove consumed private PCM spool")
                }
            }
        }
    }

    private suspend fun persistConversation(
        durationMs: Long,
        write: suspend () -> SavedConversationAudio
    ) {
        // Cancellation is checked once, before the non-cancellable block. A coroutine cancelled
        // before this point never writes, but once the write starts, the write and the insert run
        // to the end.
        currentCoroutineContext().ensureActive()
        // Write -> DB insert is contiguous, finished under NonCancellable even
        // when the coroutine is cancelled; a failed index insert rolls back the
        // written file.
        val savedAudio =
                withContext(NonCancellable) {
                    val savedAudio = write()
                    // Telemetry fires after the file write and before the index insert, so it is
                    // reported even when the insert later fails and the file is deleted.
                    historyRefreshTelemetry.onAudioFileWriteCompleted()
                    try {
                        recordingHistoryRepository.saveRecording(savedAudio)
                    } catch (indexFailure: Exception) {
                        try {
                            conversationAudioWriter.delete(savedAudio.filePath)
                        } catch (deleteFailure: Exception) {
                            // The delete failure is attached to the index failure, so the caller
                            // still receives the original database exception.
                            indexFailure.addSuppressed(deleteFailure)
                            Timber.e(
                                    deleteFailure,
                                    "Unable to remove unindexed recording after database failure"
                            )
                        }
                        // Rethrowing skips the quota cleanup and the success log, and the
                        // exception propagates out of withContext to the caller.
                        throw indexFailure
                    }
                    savedAudio
                }
        // The storage quota policy is cleanup after successful persistence.
        // A cleanup failure is only logged so the already indexed recording
        // is kept.
        try {
            enforceStorageQuotaUseCase()
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (cleanupFailure: Exception) {
            Timber.e(cleanupFailure, "Recording saved, but storage quota maintenance failed")
        }
        Timber.tag(PCM_PIPELINE_TAG)
            .d("Conversation persisted: filePath=%s, durationMs=%d", savedAudio.filePath, durationMs)
    }
}

/**
 * A file-level tag shared by the debug logs of both save paths and the persistence log.
 */
private const val PCM_PIPELINE_TAG = "PcmPipeline"
