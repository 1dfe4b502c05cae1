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
 * Модуль внедрения зависимостей для аудио-компонентов.
 * 
 * Этот модуль отвечает за предоставление всех аудио-компонентов,
 * включая буферы, редакторы, декодеры и VAD (Voice Activity Detection).
 * 
 * Ответственность:
 * - Привязка интерфейсов аудио-компонентов к конкретным реализациям
 * - Управление жизненным циклом аудио-компонентов (Singleton)
 * - Предоставление монотонных часов для измерения времени
 * 
 * Границы:
 * - Этот модуль НЕ отвечает за бизнес-логику записи
 * - Этот модуль НЕ управляет разрешениями
 * - Этот модуль НЕ содержит конкретную логику обработки аудио (только привязки)
 * - Этот модуль НЕ содержит бизнес-правила экспорта
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AudioModule {

    /**
     * PCM кольцевой буфер.
     */
    @Binds
    @Singleton
    abstract fun bindPcmRingBuffer(
        implementation: PcmRingBufferImpl
    ): PcmRingBuffer

    /**
     * Буфер пользовательской записи диалога.
     */
    @Binds
    @Singleton
    abstract fun bindConversationRecordingBuffer(
        implementation: ConversationRecordingBufferImpl,
    ): ConversationRecordingBuffer

    /**
     * Редактор PCM-аудио.
     */
    @Binds
    @Singleton
    abstract fun bindPcmAudioEditor(
        implementation: PcmAudioEditorImpl
    ): PcmAudioEditor

    /** Декодер записи диалога (Opus). */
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
     * VAD (Voice Activity Detection) детектор речи.
     */
    @Binds
    @Singleton
    abstract fun bindVoiceActivityDetector(
        implementation: VoiceActivityDetectorImpl
    ): VoiceActivityDetector

    /**
     * Монотонные часы для измерения времени без зависимости от системных часов.
     */
    @Binds
    @Singleton
    abstract fun bindMonotonicClock(
        implementation: AndroidMonotonicClock
    ): MonotonicClock
}
