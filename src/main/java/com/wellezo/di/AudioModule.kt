package com.wellezo.di

import com.wellezo.data.audio.ConversationRecordingBufferImpl
import com.wellezo.data.audio.OpusConversationAudioDecoder
import com.wellezo.data.audio.OpusConversationAudioWriter
import com.wellezo.data.audio.PcmAudioEditorImpl
import com.wellezo.data.audio.PcmRingBufferImpl
import com.wellezo.data.audio.VoiceActivityDetectorImpl
import com.wellezo.data.time.AndroidMonotonicClock
import com.wellezo.domain.audio.ConversationAudioDecoder
import com.wellezo.domain.audio.ConversationAudioWriter
import com.wellezo.domain.audio.ConversationRecordingBuffer
import com.wellezo.domain.audio.PcmAudioEditor
import com.wellezo.domain.audio.PcmRingBuffer
import com.wellezo.domain.audio.VoiceActivityDetector
import com.wellezo.domain.time.MonotonicClock

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

/**
 * Dependency injection module for audio components.
 * 
 * This module is responsible for providing all audio components,
 * including buffers, editors, decoders and VAD (Voice Activity Detection).
 * 
 * Responsibilities:
 * - Binding audio component interfaces to concrete implementations
 * - Managing the lifecycle of audio components (Singleton)
 * - Providing a monotonic clock for measuring time
 * 
 * Boundaries:
 * - This module is NOT responsible for recording business logic
 * - This module does NOT manage permissions
 * - This module does NOT contain concrete audio processing logic (bindings only)
 * - This module does NOT contain export business rules
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AudioModule {

    /**
     * PCM ring buffer.
     */
    @Binds
    @Singleton
    abstract fun bindPcmRingBuffer(
        implementation: PcmRingBufferImpl
    ): PcmRingBuffer

    /**
     * User conversation recording buffer.
     */
    @Binds
    @Singleton
    abstract fun bindConversationRecordingBuffer(
        implementation: ConversationRecordingBufferImpl,
    ): ConversationRecordingBuffer

    /**
     * PCM audio editor.
     */
    @Binds
    @Singleton
    abstract fun bindPcmAudioEditor(
        implementation: PcmAudioEditorImpl
    ): PcmAudioEditor

    /** Conversation recording decoder (Opus). */
    @Binds
    @Singleton
    abstract fun bindConversationAudioDecoder(
        implementation: OpusConversationAudioDecoder,
    ): ConversationAudioDecoder

    @Binds
    @Singleton
    abstract fun bindConversationAudioWriter(
        implementation: OpusConversationAudioWriter
    ): ConversationAudioWriter

    /**
     * VAD (Voice Activity Detection) speech detector.
     */
    @Binds
    @Singleton
    abstract fun bindVoiceActivityDetector(
        implementation: VoiceActivityDetectorImpl
    ): VoiceActivityDetector

    /**
     * Monotonic clock for measuring time without depending on the system clock.
     */
    @Binds
    @Singleton
    abstract fun bindMonotonicClock(
        implementation: AndroidMonotonicClock
    ): MonotonicClock
}
