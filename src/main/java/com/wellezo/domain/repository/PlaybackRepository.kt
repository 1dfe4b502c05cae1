/*
 * Controls playback of a single audio file. prepare is the only suspending call and takes a file
 * path. The other calls control playback without suspending, and the state is observed through two
 * StateFlows.
 */
package com.wellezo.domain.repository

import com.wellezo.domain.model.PlaybackState
import kotlinx.coroutines.flow.StateFlow

interface PlaybackRepository {
    val playbackState: StateFlow<PlaybackState>
    val isPlaybackActive: StateFlow<Boolean>

    suspend fun prepare(filePath: String)

    fun play()

    fun pause()

    fun seekTo(positionMs: Long)

    fun seekBy(offsetMs: Long)

    fun setPlaybackSpeed(speed: Float)

    fun release()
}
