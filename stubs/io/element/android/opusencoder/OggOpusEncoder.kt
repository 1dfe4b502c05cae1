// Stand-in for the JNI library io.element.android:opusencoder so that the app's code runs on a
// JVM host; not the original. Encoding is done by the pure-Java Concentus Opus encoder; this class
// writes a real mono Ogg Opus file (RFC 7845) with 20 ms packets.
package io.element.android.opusencoder

import io.element.android.opusencoder.configuration.SampleRate
import io.github.jaredmdobson.concentus.OpusApplication
import io.github.jaredmdobson.concentus.OpusEncoder
import java.io.ByteArrayOutputStream
import java.io.OutputStream

class OggOpusEncoder private constructor() {
    private var encoder: OpusEncoder? = null
    private var out: OutputStream? = null
    private var bitrate = 0
    private var inputRate = 48_000
    private var frameSize = 0
    private var preSkip = 0
    private var frame = ShortArray(0) // input collected until a whole frame is there
    private var frameFill = 0
    private var inputSamples = 0L     // real samples handed to encode
    private var packetSamples = 0L    // samples covered by the packets written so far
    private val pending = ArrayList<ByteArray>() // packets of the page being filled
    private val serial = (System.nanoTime() and 0x7FFFFFFF).toInt()
    private var pageSequence = 0

    /** Opens [path] and writes the Opus headers; 0 on success, a negative code on failure. */
    fun init(path: String, sampleRate: SampleRate): Int {
        release()
        return try {
            val enc = OpusEncoder(sampleRate.value, 1, OpusApplication.OPUS_APPLICATION_AUDIO)
            if (bitrate > 0) enc.setBitrate(bitrate)
            inputRate = sampleRate.value
            frameSize = inputRate / 50
            preSkip = enc.lookahead * 48_000 / inputRate
            frame = ShortArray(frameSize)
            out = java.io.FileOutputStream(path).buffered()
            encoder = enc
            writePage(listOf(opusHead(sampleRate.value)), granule = 0, flags = 0x02)
            writePage(listOf(opusTags()), granule = 0, flags = 0)
            OK
        } catch (e: Exception) {
            closeQuietly()
            ERROR
        }
    }

    fun setBitrate(bitrate: Int): Int {
        if (bitrate !in 500..512_000) return ERROR
        this.bitrate = bitrate
        encoder?.setBitrate(bitrate)
        return OK
    }

    /** Encodes the first [samples] samples of [pcm] (mono); 0 on success. */
    fun encode(pcm: ShortArray, samples: Int): Int {
        val enc = encoder ?: return INVALID_STATE
        if (samples < 0 || samples > pcm.size) return ERROR
        return try {
            var index = 0
            while (index < samples) {
                val count = minOf(samples - index, frameSize - frameFill)
                pcm.copyInto(frame, frameFill, index, index + count)
                frameFill += count
                index += count
                if (frameFill == frameSize) encodeFrame(enc)
            }
            inputSamples += samples
            OK
        } catch (e: Exception) {
            ERROR
        }
    }

    /** Flushes the encoder delay, writes the last page (EOS) and closes the file. */
    fun release() {
        val enc = encoder ?: return closeQuietly()
        try {
            // Pad with silence until the decoder has put out every real sample past the pre-skip.
            val end = preSkip + inputSamples * 48_000 / inputRate
            while (packetSamples < end || pending.isEmpty()) {
                frame.fill(0, frameFill)
                frameFill = frameSize
                encodeFrame(enc, flushFullPage = false)
            }
            flushPages(finalGranule = end)
        } finally {
            closeQuietly()
        }
    }

    private fun encodeFrame(enc: OpusEncoder, flushFullPage: Boolean = true) {
        val packet = ByteArray(MAX_PACKET)
        val length = enc.encode(frame, 0, frameSize, packet, 0, packet.size)
        frameFill = 0
        // A page is written before this packet is added, so it never holds padded samples.
        if (flushFullPage && (pending.size >= PACKETS_PER_PAGE || segments(pending) + length / 255 + 1 > 255)) {
            writePage(pending, packetSamples, 0)
            pending.clear()
        }
        pending += packet.copyOf(length)
        packetSamples += 960 // 20 ms at the 48 kHz granule rate
    }

    private fun flushPages(finalGranule: Long) {
        var granule = packetSamples - pending.size * 960L
        while (pending.isNotEmpty()) {
            var count = 0
            while (count < pending.size && segments(pending.subList(0, count + 1)) <= 255) count++
            val page = pending.subList(0, count).toList()
            pending.subList(0, count).clear()
            granule += count * 960L
            if (pending.isEmpty()) writePage(page, finalGranule, 0x04) else writePage(page, granule, 0)
        }
    }

    private fun segments(packets: List<ByteArray>) = packets.sumOf { it.size / 255 + 1 }

    private fun writePage(packets: List<ByteArray>, granule: Long, flags: Int) {
        val lacing = ByteArrayOutputStream()
        val body = ByteArrayOutputStream()
        for (p in packets) {
            repeat(p.size / 255) { lacing.write(255) }
            lacing.write(p.size % 255)
            body.write(p)
        }
        val header = java.nio.ByteBuffer.allocate(27).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("OggS".toByteArray()).put(0).put(flags.toByte()).putLong(granule)
            .putInt(serial).putInt(pageSequence++).putInt(0).put(lacing.size().toByte())
        val page = header.array() + lacing.toByteArray() + body.toByteArray()
        val crc = oggCrc(page)
        for (i in 0..3) page[22 + i] = (crc ushr (8 * i)).toByte()
        out!!.write(page)
    }

    private fun opusHead(inputRate: Int) = java.nio.ByteBuffer.allocate(19)
        .order(java.nio.ByteOrder.LITTLE_ENDIAN)
        .put("OpusHead".toByteArray()).put(1).put(1).putShort(preSkip.toShort())
        .putInt(inputRate).putShort(0).put(0).array()

    private fun opusTags(): ByteArray {
        val vendor = "WelleZo JVM stand-in (Concentus)".toByteArray()
        return java.nio.ByteBuffer.allocate(8 + 4 + vendor.size + 4)
            .order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("OpusTags".toByteArray()).putInt(vendor.size).put(vendor).putInt(0).array()
    }

    private fun closeQuietly() {
        runCatching { out?.close() }
        out = null
        encoder = null
        pending.clear()
        frameFill = 0
        inputSamples = 0
        packetSamples = 0
        pageSequence = 0
    }

    companion object {
        private const val OK = 0
        private const val ERROR = -1 // also used for a bad argument
        private const val INVALID_STATE = -6
        private const val MAX_PACKET = 1500
        private const val PACKETS_PER_PAGE = 50

        fun create(): OggOpusEncoder = OggOpusEncoder()

        private val CRC_TABLE = IntArray(256) { n ->
            var r = n shl 24
            repeat(8) { r = if (r and 0x80000000.toInt() != 0) (r shl 1) xor 0x04C11DB7 else r shl 1 }
            r
        }

        private fun oggCrc(data: ByteArray): Int {
            var crc = 0
            for (b in data) crc = (crc shl 8) xor CRC_TABLE[((crc ushr 24) xor (b.toInt() and 0xFF)) and 0xFF]
            return crc
        }
    }
}
