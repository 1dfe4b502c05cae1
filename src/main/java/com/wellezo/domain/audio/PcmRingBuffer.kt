/*
 * Declares a fixed-capacity sample store that can be read as a snapshot.
 */
package com.wellezo.domain.audio

import com.wellezo.domain.model.PcmAudioSnapshot

interface PcmRingBuffer {
    fun write(samples: ShortArray, offset: Int, count: Int)
    fun getSnapshot(): PcmAudioSnapshot
    fun clear()
}
