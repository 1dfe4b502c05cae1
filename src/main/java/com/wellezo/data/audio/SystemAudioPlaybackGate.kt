/*
 * Tracks device audio playback through AudioManager and reports whether playback from another app
 * is active, feeding each change into SystemAudioGateStateMachine. The state machine's state is
 * stored here, and its soft-suppression result is published as a StateFlow. Updates arrive only
 * after start registers the callback, pollTailCompleted advances time-based transitions between
 * playback changes, and stop resets everything to a fresh state.
 */
package com.wellezo.data.audio

import android.content.Context
import android.media.AudioManager
import android.media.AudioPlaybackConfiguration
import android.os.Process
import android.os.SystemClock
import com.wellezo.domain.audio.SystemAudioGateStateMachine
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

@Singleton
class SystemAudioPlaybackGate @Inject constructor(
    @ApplicationContext context: Context
) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val appUid = Process.myUid()

    /**
     * Guards start and stop so repeated or concurrent calls register or unregister the callback at
     * most once per cycle.
     */
    private val started = AtomicBoolean(false)

    private val _state = MutableStateFlow(SystemAudioGateStateMachine.State())
    private val _isSoftSuppressed = MutableStateFlow(false)
    val isSoftSuppressed: StateFlow<Boolean> = _isSoftSuppressed.asStateFlow()

    private val playbackCallback = object : AudioManager.AudioPlaybackCallback() {
        override fun onPlaybackConfigChanged(configs: MutableList<AudioPlaybackConfiguration>) {
            onActivePlaybackChanged(hasExternalPlayback(configs))
        }
    }

    fun start() {
        if (!started.compareAndSet(false, true)) return
        audioManager.registerAudioPlaybackCallback(playbackCallback, null)
        // The callback reports only later changes, so playback already running at registration is
        // checked here.
        onActivePlaybackChanged(hasExternalPlayback(audioManager.activePlaybackConfigurations))
    }

    fun stop() {
        if (!started.compareAndSet(true, false)) return
        // A failed unregister is swallowed so that the state and flag below are still reset.
        runCatching { audioManager.unregisterAudioPlaybackCallback(playbackCallback) }
        _state.value = SystemAudioGateStateMachine.State()
        _isSoftSuppressed.value = false
    }

    fun onActivePlaybackChanged(nowActive: Boolean) {
        val nowMs = SystemClock.elapsedRealtime()
        val (nextState, event) = SystemAudioGateStateMachine.onPlaybackActivityChanged(
            previous = _state.value,
            nowActive = nowActive,
            nowElapsedRealtime = nowMs
        )
        _state.value = nextState
        // The flag uses the same nowMs as the transition, so the published value matches the
        // stored state.
        _isSoftSuppressed.value = nextState.isSoftSuppressed(nowMs)

        when (event) {
            SystemAudioGateStateMachine.Event.GateActivated -> Timber.i("SYSTEM_AUDIO_GATE_ACTIVE")
            SystemAudioGateStateMachine.Event.GateReleased -> Timber.i("SYSTEM_AUDIO_GATE_RELEASED")
            else -> Unit
        }
    }

    /**
     * The state and flag are updated on every poll, but the result is true only on the tick that
     * emits TailCompleted.
     */
    fun pollTailCompleted(): Boolean {
        val nowMs = SystemClock.elapsedRealtime()
        val (nextState, event) = SystemAudioGateStateMachine.onTick(
            previous = _state.value,
            nowElapsedRealtime = nowMs
        )
        _state.value = nextState
        _isSoftSuppressed.value = nextState.isSoftSuppressed(nowMs)
        return event == SystemAudioGateStateMachine.Event.TailCompleted
    }

    /**
     * Evaluates the stored state at the current time without advancing the machine, so it can
     * differ from the published flag until the next update.
     */
    fun isSoftSuppressedNow(): Boolean {
        return _state.value.isSoftSuppressed(SystemClock.elapsedRealtime())
    }

    // When no client UID can be read, any active playback is treated as external.
    private fun hasExternalPlayback(configs: List<AudioPlaybackConfiguration>): Boolean {
        // An empty list means nothing is playing.
        if (configs.isEmpty()) return false
        var hasUid = false
        var hasExternal = false
        for (config in configs) {
            // Unreadable UIDs are skipped. For example, UIDs [appUid, unreadable] give false,
            // while all unreadable UIDs give true.
            val clientUid = readClientUid(config) ?: continue
            hasUid = true
            if (clientUid != appUid) {
                hasExternal = true
            }
        }
        return if (hasUid) hasExternal else true
    }

    private fun readClientUid(config: AudioPlaybackConfiguration): Int? {
        return runCatching {
            // Reads the UID by reflection. Any failure, such as a missing method, denied access or
            // a non-Int result, yields null.
            AudioPlaybackConfiguration::class.java
                .getMethod("getClientUid")
                .invoke(config) as Int
        }.getOrNull()
    }
}
