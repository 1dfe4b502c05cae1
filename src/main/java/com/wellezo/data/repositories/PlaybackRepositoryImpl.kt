/*
 * Plays recordings resolved through RecordingStorage with a lazily built ExoPlayer and mirrors its
 * position, duration, playing flag and speed into a PlaybackState flow. Control methods return at
 * once and post their player work onto a main-thread coroutine scope, while prepare suspends on
 * Main. A player listener refreshes the state after every event and runs a 250 ms polling loop
 * while playing, so the position keeps advancing. isPlaybackActive follows the play and pause
 * calls and is cleared on end, on a final error and on release. After release, the next player
 * call builds a fresh ExoPlayer.
 */
package com.wellezo.data.repositories

import android.content.Context
import android.net.Uri

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import com.wellezo.data.storage.RecordingStorage
import com.wellezo.domain.model.PlaybackSpeed
import com.wellezo.domain.model.PlaybackState
import com.wellezo.domain.repository.PlaybackRepository

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import timber.log.Timber

/**
 * Media3-backed playback repository exposing a small UI-safe API.
 */
@Singleton
class PlaybackRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val recordingStorage: RecordingStorage = RecordingStorage(context)
) : PlaybackRepository {

    private companion object {
        const val POSITION_UPDATE_INTERVAL_MS = 250L
        /**
         * References starting with this prefix are parsed as URIs. Everything else is treated as a
         * file path.
         */
        const val CONTENT_URI_SCHEME = "content://"
    }

    private var player: ExoPlayer? = null
    private var positionUpdateJob: Job? = null
    /**
     * The requested path and the storage-resolved reference are both remembered. A later
     * difference between them lets prepare and onPlayerError detect that a recording moved.
     */
    private var preparedFilePath: String? = null
    private var preparedResolvedPath: String? = null
    /**
     * Main.immediate runs posted blocks inline when already on the main thread. SupervisorJob
     * keeps one failing block from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val _playbackState = MutableStateFlow(PlaybackState())
    override val playbackState: StateFlow<PlaybackState> = _playbackState.asStateFlow()
    private val _isPlaybackActive = MutableStateFlow(false)
    override val isPlaybackActive: StateFlow<Boolean> = _isPlaybackActive.asStateFlow()

    override suspend fun prepare(filePath: String) {
        val resolvedPath = recordingStorage.resolvePlaybackReference(filePath)
        // The player is not reset when the same path still resolves to the same reference. If
        // storage now resolves it elsewhere, the item is loaded again.
        if (preparedFilePath == filePath && preparedResolvedPath == resolvedPath) return
        withContext(Dispatchers.Main) {
            val playerInstance = getPlayer()
            playerInstance.stop()
            playerInstance.setMediaItem(MediaItem.fromUri(resolvePlaybackUri(filePath)))
            playerInstance.prepare()
            // The speed from the last published state is applied to the player for the new item.
            playerInstance.setPlaybackSpeed(_playbackState.value.playbackSpeed)
            preparedFilePath = filePath
            preparedResolvedPath = recordingStorage.resolvePlaybackReference(filePath)
            updatePlaybackState()
        }
    }

    override fun play() {
        // The flag is set synchronously, before the posted block reaches the player.
        _isPlaybackActive.value = true
        runOnMain {
            val playerInstance = getPlayer()
            // After the end of a recording, play starts again from zero instead of staying at the
            // end.
            if (playerInstance.playbackState == Player.STATE_ENDED) {
                playerInstance.seekTo(0L)
            }
            playerInstance.play()
        }
    }

    override fun pause() {
        _isPlaybackActive.value = false
        runOnMain { getPlayer().pause() }
    }

    override fun seekTo(positionMs: Long) {
        runOnMain {
            val playerInstance = getPlayer()
            // When the player reports no positive duration, the last published duration bounds the
            // seek. For example, with a duration of 60_000, a seek to 75_000 becomes 60_000 and a
            // seek to -500 becomes 0.
            val duration = playerInstance.duration.takeIf { it > 0L } ?: _playbackState.value.durationMs
            playerInstance.seekTo(positionMs.coerceIn(0L, duration.coerceAtLeast(0L)))
            updatePlaybackState()
        }
    }

    override fun seekBy(offsetMs: Long) {
        // The offset is added to the last published position, which can lag the player by up to
        // one polling interval while playing.
        seekTo(_playbackState.value.currentPositionMs + offsetMs)
    }

    override fun setPlaybackSpeed(speed: Float) {
        // For example, a request above the fastest entry in PlaybackSpeed.ALL is set to that
        // fastest speed.
        val clampedSpeed = speed.coerceIn(PlaybackSpeed.ALL.min(), PlaybackSpeed.ALL.max())
        runOnMain {
            getPlayer().setPlaybackSpeed(clampedSpeed)
            updatePlaybackState()
        }
    }

    /**
     * The flag is cleared at once and again inside the posted block, and the published state
     * returns to defaults.
     */
    override fun release() {
        _isPlaybackActive.value = false
        runOnMain {
            stopPositionUpdates()
            player?.apply {
                stop()
                clearMediaItems()
                removeListener(playerListener)
                release()
            }
            player = null
            preparedFilePath = null
            _isPlaybackActive.value = false
            _playbackState.value = PlaybackState()
        }
    }

    private fun getPlayer(): ExoPlayer {
        // The player is built on demand with speech audio attributes and audio focus handling
        // enabled. It gets its listener exactly when it is built.
        return player ?: ExoPlayer.Builder(context.applicationContext)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
                    .build(),
                true
            )
            .build()
            .also { playerInstance ->
                playerInstance.addListener(playerListener)
                player = playerInstance
            }
    }

    private fun startPositionUpdates() {
        stopPositionUpdates()
        positionUpdateJob = scope.launch {
            // Publishes the state, then stops the loop once the player is no longer playing, so
            // the final position is published before the loop exits.
            while (isActive) {
                updatePlaybackState()
                if (!getPlayer().isPlaying) break
                delay(POSITION_UPDATE_INTERVAL_MS)
            }
        }
    }

    private fun stopPositionUpdates() {
        positionUpdateJob?.cancel()
        positionUpdateJob = null
    }

    private fun updatePlaybackState() {
        // Does nothing when no player exists. Unset negative position and duration values are
        // published as 0.
        val playerInstance = player ?: return
        _playbackState.value = PlaybackState(
            sourceFilePath = preparedFilePath,
            currentPositionMs = playerInstance.currentPosition.coerceAtLeast(0L),
            durationMs = playerInstance.duration.coerceAtLeast(0L),
            isPlaying = playerInstance.isPlaying,
            playbackSpeed = playerInstance.playbackParameters.speed
        )
    }

    private fun runOnMain(block: () -> Unit) {
        // Returns without waiting for the block to finish.
        scope.launch { block() }
    }

    private fun resolvePlaybackUri(filePath: String): Uri {
        val resolvedReference = recordingStorage.resolvePlaybackReference(filePath)
        return if (resolvedReference.startsWith(CONTENT_URI_SCHEME)) {
            Uri.parse(resolvedReference)
        } else {
            Uri.fromFile(File(resolvedReference))
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            updatePlaybackState()
            if (isPlaying) {
                startPositionUpdates()
            } else {
                stopPositionUpdates()
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // At the end, the player is paused and moved to the exact duration, so the UI shows
            // the full length and play() can restart from 0.
            if (playbackState == Player.STATE_ENDED) {
                _isPlaybackActive.value = false
                val playerInstance = getPlayer()
                playerInstance.pause()
                val endPositionMs = playerInstance.duration.coerceAtLeast(0L)
                if (playerInstance.currentPosition != endPositionMs) {
                    playerInstance.seekTo(endPositionMs)
                }
                stopPositionUpdates()
                updatePlaybackState()
                return
            }
            updatePlaybackState()
        }

        override fun onPlayerError(error: PlaybackException) {
            // A playback error first checks whether storage now resolves the prepared path to a
            // different reference.
            val resolvedReference = preparedFilePath
                ?.let(recordingStorage::resolvePlaybackReference)
            // If the reference changed, the new location is loaded at the current position without
            // clearing isPlaybackActive. The error is only reported when the reference is
            // unchanged.
            if (resolvedReference != null && resolvedReference != preparedResolvedPath) {
                val playerInstance = getPlayer()
                val currentPositionMs = playerInstance.currentPosition.coerceAtLeast(0L)
                preparedResolvedPath = resolvedReference
                playerInstance.setMediaItem(
                    MediaItem.fromUri(resolvePlaybackUri(resolvedReference)),
                    currentPositionMs
                )
                playerInstance.prepare()
                return
            }
            _isPlaybackActive.value = false
            Timber.w(error, "Playback session ended with an error")
            updatePlaybackState()
        }

        override fun onEvents(player: Player, events: Player.Events) {
            // Refreshes the state once per batch of player events, covering changes that the
            // callbacks above do not handle.
            updatePlaybackState()
        }
    }
}
