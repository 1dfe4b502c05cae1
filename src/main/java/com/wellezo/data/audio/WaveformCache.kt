/*
 * Caches waveform peak lists for audio files in a bounded in-memory LRU map and in binary files
 * under the app's files directory. Entries are keyed by file path and bucket count. getOrLoad
 * checks memory first, then disk, and only then decodes the audio on the IO dispatcher and
 * computes peaks on the Default dispatcher, storing the result in both tiers. The two store
 * methods build peaks from audio already in hand and overwrite both tiers. The shared map is
 * guarded by synchronizing on itself, and streamedPcmWaveform turns a file of 16-bit samples into
 * per-bucket maximum magnitudes in the range 0 to 1.
 */
package com.wellezo.data.audio

import android.content.Context
import com.wellezo.domain.audio.ConversationAudioDecoder
import com.wellezo.domain.audio.PcmAudioEditor
import com.wellezo.domain.model.PcmAudioSnapshot
import com.wellezo.domain.model.StreamedPcmAudio
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.Collections
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

@Singleton
class WaveformCache @Inject constructor(
    @ApplicationContext private val context: Context,
    private val decoder: ConversationAudioDecoder,
    private val pcmAudioEditor: PcmAudioEditor
) {
    // Access-ordered map that evicts the least recently used waveform.
    private val entries = object : LinkedHashMap<String, CachedWaveform>(
        MEMORY_CACHE_SIZE,
        0.75f,
        true
    ) {
        // Runs after each insertion, so the map never holds more than MEMORY_CACHE_SIZE entries.
        override fun removeEldestEntry(
            eldest: MutableMap.MutableEntry<String, CachedWaveform>?
        ): Boolean = size > MEMORY_CACHE_SIZE
    }

    suspend fun getOrLoad(
        filePath: String,
        bucketCount: Int
    ): CachedWaveform {
        synchronized(entries) {
            // A memory hit needs a matching peak count, because the map holds one entry per path;
            // asking with a different bucket count misses here, and a later store replaces the
            // entry.
            entries[filePath]?.takeIf { it.peaks.size == bucketCount }?.let { return it }
        }

        // The disk read happens outside the lock, so file IO never blocks other callers waiting on
        // the map.
        readFromDisk(filePath, bucketCount)?.let { waveform ->
            putMemory(filePath, waveform)
            return waveform
        }

        val pcm = withContext(Dispatchers.IO) { decoder.decode(filePath) }
        val peaks = withContext(Dispatchers.Default) {
            pcmAudioEditor.waveform(pcm, bucketCount)
        }
        val waveform = CachedWaveform(
            durationMs = pcm.durationMs,
            peaks = Collections.unmodifiableList(peaks.toList())
        )
        writeToDisk(filePath, bucketCount, waveform)
        // Another caller may have stored a matching waveform while this one was decoding, and that
        // stored instance is returned instead of the new one.
        return synchronized(entries) {
            entries[filePath]?.takeIf { it.peaks.size == bucketCount }
                ?: waveform.also { entries[filePath] = it }
        }
    }

    suspend fun storeFromPcm(
        filePath: String,
        snapshot: PcmAudioSnapshot,
        bucketCount: Int = DEFAULT_BUCKET_COUNT
    ) {
        val peaks = withContext(Dispatchers.Default) {
            pcmAudioEditor.waveform(snapshot, bucketCount)
        }
        val waveform = CachedWaveform(
            durationMs = snapshot.durationMs,
            peaks = Collections.unmodifiableList(peaks.toList())
        )
        putMemory(filePath, waveform)
        writeToDisk(filePath, bucketCount, waveform)
    }

    suspend fun storeFromStreamedPcm(
        filePath: String,
        source: StreamedPcmAudio,
        bucketCount: Int = DEFAULT_BUCKET_COUNT
    ) {
        // Rejects a zero or negative count before any file is opened.
        require(bucketCount > 0)
        val peaks = withContext(Dispatchers.IO) {
            val coroutineContext = currentCoroutineContext()
            // The check is bound to the IO context and runs every 1024 samples, so cancelling the
            // caller stops a long read.
            streamedPcmWaveform(source, bucketCount) { coroutineContext.ensureActive() }
        }
        val waveform = CachedWaveform(
            durationMs = source.durationMs,
            peaks = Collections.unmodifiableList(peaks)
        )
        putMemory(filePath, waveform)
        writeToDisk(filePath, bucketCount, waveform)
    }

    private fun putMemory(filePath: String, waveform: CachedWaveform) {
        synchronized(entries) {
            entries[filePath] = waveform
        }
    }

    private suspend fun readFromDisk(
        filePath: String,
        bucketCount: Int
    ): CachedWaveform? = withContext(Dispatchers.IO) {
        val file = cacheFile(filePath, bucketCount)
        if (!file.exists()) return@withContext null
        // Any failure, such as a truncated file or a count mismatch, becomes null, which getOrLoad
        // treats as a miss and answers by decoding again.
        runCatching {
            DataInputStream(file.inputStream().buffered()).use { input ->
                val durationMs = input.readLong()
                val count = input.readInt()
                require(count == bucketCount) { "Unexpected waveform bucket count" }
                val peaks = ArrayList<Float>(count)
                repeat(count) { peaks.add(input.readFloat()) }
                CachedWaveform(durationMs, Collections.unmodifiableList(peaks))
            }
        }.getOrNull()
    }

    // File layout: duration (long), peak count (int), then one float per peak.
    private suspend fun writeToDisk(
        filePath: String,
        bucketCount: Int,
        waveform: CachedWaveform
    ) = withContext(Dispatchers.IO) {
        val target = cacheFile(filePath, bucketCount)
        target.parentFile?.mkdirs()
        // Only the complete file is renamed to the target name, so a reader never opens a
        // half-written file; if the rename fails, the temporary copy is deleted.
        val temporary = File(target.parentFile, "${target.name}.tmp")
        DataOutputStream(temporary.outputStream().buffered()).use { output ->
            output.writeLong(waveform.durationMs)
            output.writeInt(waveform.peaks.size)
            waveform.peaks.forEach { output.writeFloat(it) }
        }
        if (!temporary.renameTo(target)) {
            temporary.delete()
        }
    }

    private fun cacheFile(filePath: String, bucketCount: Int): File {
        // Hashing the path together with the bucket count gives a fixed-length file name, so each
        // bucket count for a path gets its own file on disk.
        val hash = MessageDigest.getInstance("SHA-256")
            .digest("$filePath:$bucketCount".toByteArray())
            .joinToString("") { byte -> "%02x".format(byte) }
        return File(context.filesDir, "$CACHE_DIRECTORY/$hash.wfm")
    }

    private companion object {
        const val DEFAULT_BUCKET_COUNT = 1000
        const val MEMORY_CACHE_SIZE = 24
        const val CACHE_DIRECTORY = "waveforms"
    }
}

internal fun streamedPcmWaveform(
    source: StreamedPcmAudio,
    bucketCount: Int,
    checkActive: () -> Unit = {},
): List<Float> {
    require(bucketCount > 0)
    // The array starts zero-filled, so empty audio yields bucketCount zeros.
    val maxima = IntArray(bucketCount)
    if (source.sampleCount > 0L) {
        DataInputStream(File(source.filePath).inputStream().buffered()).use { data ->
            for (index in 0 until source.sampleCount) {
                if (index % 1024L == 0L) checkActive()
                val sample = readPcm16Le(data)
                val bucket = waveformBucketIndex(index, source.sampleCount, bucketCount)
                // abs is taken after widening to Int, so Short.MIN_VALUE becomes 32768 rather than
                // overflowing; the normalization below then caps it at 1.
                maxima[bucket] = maxOf(maxima[bucket], abs(sample.toInt()))
            }
        }
    }
    return maxima.map { (it / Short.MAX_VALUE.toFloat()).coerceAtMost(1f) }
}

private fun waveformBucketIndex(index: Long, samples: Long, buckets: Int): Int {
    // This is the fast path, floor(index * buckets / samples). For index 5, samples 10 and buckets
    // 4, it gives 20 / 10 = 2; the binary search below is used only when the product would
    // overflow.
    if (index <= Long.MAX_VALUE / buckets) return ((index * buckets) / samples).toInt()
    var low = 0
    var high = buckets - 1

    // Find the largest bucket whose first sample, ceil(bucket * samples / buckets), is at most index.
    while (low < high) {
        // Rounding the middle upward keeps the loop moving when low is set to middle.
        val middle = low + (high - low + 1) / 2
        // This is ceil(middle * samples / buckets) without overflow, splitting samples into q *
        // buckets + r. For samples 10, buckets 4 and middle 2: r = 2 and q = 2, giving 1 + 4 + 0 =
        // 5, which matches ceil(20 / 4).
        val start = (samples % buckets) * middle / buckets +
            (samples / buckets) * middle +
            if ((samples % buckets) * middle % buckets == 0L) 0L else 1L
        if (index >= start) low = middle else high = middle - 1
    }
    return low
}
