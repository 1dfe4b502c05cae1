/*
 * Accepts finished conversation recordings from a capture loop and saves them one at a time on a
 * background worker, one batch per recording run. start creates a PersistenceBatch holding an
 * unbounded channel and a coroutine that drains it into the repository. The enqueue overloads wrap
 * the audio in a CompletedConversation, drop recordings that are empty or too short, and offer the
 * rest to the current batch. stopAndAwait closes the channel, waits for the worker to drain it,
 * and keeps the resulting counts as the last summary. All shared state is read and written under
 * one lock, and every queued item is discarded once it has been saved, has failed, or has been
 * dropped.
 */
package com.wellezo.data.audio

import com.wellezo.domain.model.PcmAudioSnapshot
import com.wellezo.domain.model.RecordingMode
import com.wellezo.domain.model.StreamedPcmAudio
import com.wellezo.domain.repository.ConversationRecordingRepository
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Owns exactly one conversation persistence queue for a recording run.
 *
 * The queue is intentionally unbounded: while the coordinator is running, every eligible
 * completed conversation handed off by the capture loop is accepted, and a single worker
 * saves them one after another.
 */
@Singleton
class ConversationRecordingSessionCoordinator @Inject constructor(
    private val conversationRecordingRepository: ConversationRecordingRepository,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Guards batch, lastSummary and each batch's closing flag, so enqueueing, stopping and the
     * completion handler see a consistent batch.
     */
    private val lock = Any()
    private var batch: PersistenceBatch? = null
    private var lastSummary: ConversationPersistenceSummary = ConversationPersistenceSummary(0, 0, 0)
    private val _persistenceFailed = MutableStateFlow(false)

    /** True when persistence of the current session failed since the last [start]. */
    val persistenceFailed: StateFlow<Boolean> = _persistenceFailed.asStateFlow()

    /**
     * Starts the queue and its persistence worker for one recording session.
     * Does nothing if a session is already running.
     */
    fun start(scope: CoroutineScope) {
        synchronized(lock) {
            if (batch != null) return
            _persistenceFailed.value = false
            val nextBatch = PersistenceBatch()
            // The worker is launched lazily so that the job is stored and its completion handler
            // is registered before any persistence runs.
            nextBatch.job = scope.launch(ioDispatcher, start = CoroutineStart.LAZY) {
                persistSnapshots(nextBatch)
            }
            batch = nextBatch
            // cause is non-null when the worker was cancelled or threw. Cancelling the channel
            // hands any still-queued items to onUndeliveredElement, which discards them.
            nextBatch.job.invokeOnCompletion { cause ->
                nextBatch.channel.cancel()
                if (cause != null) {
                    synchronized(lock) {
                        // The identity check keeps a batch that has already been replaced from
                        // flagging failure on a newer session.
                        if (batch === nextBatch) _persistenceFailed.value = true
                    }
                }
            }
            nextBatch.job.start()
        }
    }

    /**
     * Avoids a defensive copy: once queued, the snapshot's samples are owned by the queue and
     * the producer must not write to that array afterwards.
     */
    fun enqueueCompletedConversation(
        snapshot: PcmAudioSnapshot,
        startedAtEpochMillis: Long,
    ): Boolean {
        return enqueueCompletedConversation(
            CompletedConversation.InMemory(snapshot, startedAtEpochMillis),
        )
    }

    /**
     * Hands off a streamed capture to the queue. The source is discarded once persistence
     * finishes, or immediately if it cannot be queued.
     */
    fun enqueueCompletedConversation(
        source: StreamedPcmAudio,
        startedAtEpochMillis: Long,
        preserveShortAudio: Boolean = false,
        recordingMode: RecordingMode? = null,
    ): Boolean {
        return enqueueCompletedConversation(
            CompletedConversation.Streamed(
                source = source,
                startedAtEpochMillis = startedAtEpochMillis,
                recordingMode = recordingMode,
            ),
            preserveShortAudio = preserveShortAudio,
        )
    }

    private fun enqueueCompletedConversation(
        conversation: CompletedConversation,
        preserveShortAudio: Boolean = false,
    ): Boolean {
        // Example: a 3000 ms recording is rejected unless preserveShortAudio is true, while a
        // zero-sample recording is rejected even when it is.
        if (conversation.sampleCount <= 0L || conversation.durationMs <= 0L ||
            (!preserveShortAudio && conversation.durationMs < MINIMUM_RECORDING_DURATION_MS)
        ) {
            Timber.tag("PcmPipeline").d(
                "Coordinator enqueue skipped: snapshot duration=%dms",
                conversation.durationMs,
            )
            conversation.discard()
            return false
        }

        Timber.tag("PcmPipeline").d(
            "Coordinator enqueue ConversationEnded: snapshotSamples=%d, durationMs=%d, startedAt=%d, timestamp=%d",
            conversation.sampleCount,
            conversation.durationMs,
            conversation.startedAtEpochMillis,
            System.currentTimeMillis(),
        )
        val queued = synchronized(lock) {
            val current = batch ?: return@synchronized false
            // closing is set by stopAndAwait, and an inactive job means the worker has ended. In
            // either case new items would never be saved.
            if (current.closing || !current.job.isActive) return@synchronized false
            // The count goes up before sending and is rolled back if the send fails, so
            // queuedCount matches exactly the items the channel accepted.
            current.queuedCount.incrementAndGet()
            // With unlimited capacity, trySend fails only when the channel is closed or cancelled.
            val sent = current.channel.trySend(conversation).isSuccess
            if (!sent) current.queuedCount.decrementAndGet()
            sent
        }

        // A rejected item must be discarded here because the channel never took ownership of it.
        if (!queued) {
            conversation.discard()
            Timber.tag("PcmPipeline").e(
                "Completed conversation cannot be persisted because coordinator is stopped",
            )
        }
        return queued
    }

    /**
     * Once memory is off, drops what the last run left behind: its failure flag and its summary.
     * A running batch keeps both.
     */
    fun clearLastRunResults() {
        synchronized(lock) {
            if (batch != null) return
            _persistenceFailed.value = false
            lastSummary = ConversationPersistenceSummary(0, 0, 0)
        }
    }

    /** Closes the queue and waits until every accepted snapshot has been persisted or has failed. */
    suspend fun stopAndAwait(): ConversationPersistenceSummary {
        // The channel is closed under the lock, so no enqueue can slip in after closing is set.
        // close still lets the worker drain items that were already queued.
        val activeBatch = synchronized(lock) {
            // With no running batch this returns the previous run's counts, or zeros after
            // clearLastRunResults.
            val current = batch ?: return lastSummary
            current.closing = true
            current.channel.close()
            current
        }

        // join is outside the lock because a suspending call cannot run inside synchronized, and
        // the completion handler itself takes the lock.
        activeBatch.job.join()

        synchronized(lock) {
            val summary = activeBatch.summary()
            // Concurrent stop calls all join the same batch. Only the call that still sees it as
            // current clears it, and every call returns a summary of that same batch.
            if (batch === activeBatch) {
                batch = null
                lastSummary = summary
            }
            return summary
        }
    }

    private suspend fun persistSnapshots(activeBatch: PersistenceBatch) {
        try {
            // The loop ends once the channel is closed and drained. It throws if the channel is
            // cancelled.
            for (conversation in activeBatch.channel) {
                try {
                    Timber.tag("PcmPipeline").d(
                        "Coordinator saveConversation(): snapshotSamples=%d, durationMs=%d, startedAt=%d, timestamp=%d",
                        conversation.sampleCount,
                        conversation.durationMs,
                        conversation.startedAtEpochMillis,
                        System.currentTimeMillis(),
                    )
                    conversation.persist(conversationRecordingRepository)
                    activeBatch.savedCount.incrementAndGet()
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (error: Throwable) {
                    activeBatch.failedCount.incrementAndGet()
                    // A single failed save sets the flag but does not end the loop, and later
                    // items are still attempted.
                    _persistenceFailed.value = true
                    Timber.tag("PcmPipeline").e(
                        error,
                        "Failed to persist completed conversation",
                    )
                } finally {
                    // Each item is discarded after its save attempt, whether the save succeeded or
                    // failed.
                    conversation.discard()
                }
            }
        } finally {
            // Releases any snapshots still queued, however the loop ends.
            activeBatch.channel.cancel()
        }
    }

    /**
     * Holds the state of one recording run: its queue, its worker, and counters that are read
     * after the worker has finished.
     */
    private class PersistenceBatch {
        val channel = Channel<CompletedConversation>(
            capacity = Channel.UNLIMITED,
            onUndeliveredElement = { conversation -> conversation.discard() },
        )
        /**
         * Assigned in start before the worker begins and before the batch is published.
         */
        lateinit var job: Job
        var closing: Boolean = false
        val queuedCount = AtomicInteger(0)
        val savedCount = AtomicInteger(0)
        val failedCount = AtomicInteger(0)

        /**
         * Items that were accepted but never saved are counted as failed. Example: queued 5, saved
         * 2, failedCount 1 gives max(1, 3) = 3.
         */
        fun summary(): ConversationPersistenceSummary {
            val queued = queuedCount.get()
            val saved = savedCount.get()
            return ConversationPersistenceSummary(
                queuedCount = queued,
                savedCount = saved,
                failedCount = maxOf(failedCount.get(), queued - saved),
            )
        }
    }

    /**
     * Gives the queue one interface over audio held fully in memory and audio supplied as a
     * stream.
     */
    private sealed class CompletedConversation {
        abstract val startedAtEpochMillis: Long
        abstract val sampleCount: Long
        abstract val durationMs: Long

        abstract suspend fun persist(repository: ConversationRecordingRepository)
        /**
         * No-op by default, since an in-memory snapshot holds nothing that needs releasing.
         */
        open fun discard() = Unit

        data class InMemory(
            val snapshot: PcmAudioSnapshot,
            override val startedAtEpochMillis: Long,
        ) : CompletedConversation() {
            /**
             * The sample count is the snapshot array's length, read once when the object is
             * constructed.
             */
            override val sampleCount = snapshot.samples.size.toLong()
            override val durationMs = snapshot.durationMs

            override suspend fun persist(repository: ConversationRecordingRepository) {
                repository.saveConversation(snapshot, startedAtEpochMillis)
            }
        }

        data class Streamed(
            val source: StreamedPcmAudio,
            override val startedAtEpochMillis: Long,
            val recordingMode: RecordingMode?,
        ) : CompletedConversation() {
            override val sampleCount = source.sampleCount
            override val durationMs = source.durationMs

            override suspend fun persist(repository: ConversationRecordingRepository) {
                repository.saveConversation(source, startedAtEpochMillis, recordingMode)
            }

            /**
             * Lets the streamed source release what it holds, whether the item was saved, failed,
             * rejected or dropped.
             */
            override fun discard() {
                source.discard()
            }
        }
    }

    private companion object {
        /**
         * 5 seconds. Conversations shorter than this are discarded unless short audio is
         * explicitly preserved.
         */
        const val MINIMUM_RECORDING_DURATION_MS: Long = 5_000L
    }
}
