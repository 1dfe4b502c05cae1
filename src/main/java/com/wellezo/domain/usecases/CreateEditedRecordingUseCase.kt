/*
 * Creates a new recording by trimming one file or merging several, after checking the user's
 * entitlement. Each path decodes its sources, edits the decoded audio, writes the result stamped
 * with the current wall-clock time, then stores it. With metadata it is stored through
 * saveEditedRecording, otherwise as a plain recording marked favorite. Without entitlement the
 * result is RequiresPremium, and no file is decoded or written.
 */
package com.wellezo.domain.usecases

import com.wellezo.domain.audio.ConversationAudioDecoder
import com.wellezo.domain.audio.ConversationAudioWriter
import com.wellezo.domain.audio.PcmAudioEditor
import com.wellezo.domain.entitlement.EntitlementPolicy
import com.wellezo.domain.model.CreatedEditedRecordingResult
import com.wellezo.domain.model.RecordingSaveMetadata
import com.wellezo.domain.model.SavedConversationAudio
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.RecordingHistoryRepository

import javax.inject.Inject

class CreateEditedRecordingUseCase @Inject constructor(
    private val decoder: ConversationAudioDecoder,
    private val pcmEditor: PcmAudioEditor,
    private val writer: ConversationAudioWriter,
    private val recordingHistoryRepository: RecordingHistoryRepository,
    private val entitlementRepository: EntitlementRepository,
) {
    suspend fun canEdit(): Boolean =
        EntitlementPolicy.canEdit(entitlementRepository.current().tier)

    suspend fun trim(
        filePath: String,
        startMs: Long,
        endMs: Long,
        metadata: RecordingSaveMetadata? = null,
    ): CreatedEditedRecordingResult {
        if (!canEdit()) return CreatedEditedRecordingResult.RequiresPremium
        // Nothing here catches failures, so an exception from decoding, trimming or writing
        // reaches the caller and nothing is saved.
        val audio = pcmEditor.trim(decoder.decode(filePath), startMs, endMs)
            .let { writer.write(it, System.currentTimeMillis()) }
        return persistNewFavorite(audio, metadata)
    }

    suspend fun merge(
        filePaths: List<String>,
        metadata: RecordingSaveMetadata? = null,
    ): CreatedEditedRecordingResult {
        // Merging checks the canMerge flag of the current entitlement, not the tier check trim
        // uses.
        if (!entitlementRepository.current().canMerge) {
            return CreatedEditedRecordingResult.RequiresPremium
        }
        // Files are decoded in list order, so the merge follows the caller's order.
        val audio = pcmEditor.merge(filePaths.map { decoder.decode(it) })
            .let { writer.write(it, System.currentTimeMillis()) }
        return persistNewFavorite(audio, metadata)
    }

    private suspend fun persistNewFavorite(
        audio: SavedConversationAudio,
        metadata: RecordingSaveMetadata?,
    ): CreatedEditedRecordingResult {
        // With metadata, the repository call supplies the new id and no favorite flag is set here.
        if (metadata != null) {
            return CreatedEditedRecordingResult.Success(
                createdRecordingId = recordingHistoryRepository.saveEditedRecording(audio, metadata),
                audio = audio,
            )
        }
        val recordingId = recordingHistoryRepository.saveRecording(audio)
        // Saving and marking favorite are separate calls, so a failure between them leaves a saved
        // recording that is not a favorite.
        recordingHistoryRepository.setRecordingFavorite(recordingId, true)
        return CreatedEditedRecordingResult.Success(recordingId, audio)
    }
}
