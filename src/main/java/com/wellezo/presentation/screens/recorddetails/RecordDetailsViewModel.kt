/*
 * Drives a recording's detail screen: it plays the recording, lets the user trim it into a new
 * recording, and edits its title, description, favorite state, export and deletion. The init block
 * ties two streams into this state. The recording observed by id fills the UI record, prepares its
 * audio file and auto-starts playback once. The shared playback state feeds position and speed
 * into a separate playback UI flow and ends selection previews. One-shot share and error messages
 * go out through a buffered channel rather than the state flows, and navigation after create or
 * delete is left to callbacks passed in by the caller.
 */
package com.wellezo.presentation.screens.recorddetails

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.R
import com.wellezo.core.locale.localizedString
import com.wellezo.data.audio.WaveformCache
import com.wellezo.domain.entitlement.PaywallReason
import com.wellezo.domain.model.CreatedEditedRecordingResult
import com.wellezo.domain.model.RecordingExportResult
import com.wellezo.domain.model.RecordingSaveMetadata
import com.wellezo.domain.model.ToggleFavoriteResult
import com.wellezo.domain.premium.PremiumPaywallCoordinator
import com.wellezo.domain.repository.PlaybackRepository
import com.wellezo.domain.usecases.CreateEditedRecordingUseCase
import com.wellezo.domain.usecases.DeleteRecordingsUseCase
import com.wellezo.domain.usecases.ExportRecordingUseCase
import com.wellezo.domain.usecases.ObserveRecordingByIdUseCase
import com.wellezo.domain.usecases.RenameRecordingUseCase
import com.wellezo.domain.usecases.ToggleFavoriteUseCase
import com.wellezo.domain.usecases.UpdateRecordingDescriptionUseCase
import com.wellezo.presentation.mappers.toRecordDetailsUiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class RecordDetailsViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val observeRecordingByIdUseCase: ObserveRecordingByIdUseCase,
    @ApplicationContext private val appContext: Context,
    internal val playbackRepository: PlaybackRepository,
    private val toggleFavoriteUseCase: ToggleFavoriteUseCase,
    private val renameRecordingUseCase: RenameRecordingUseCase,
    private val updateRecordingDescriptionUseCase: UpdateRecordingDescriptionUseCase,
    private val exportRecordingUseCase: ExportRecordingUseCase,
    private val deleteRecordingsUseCase: DeleteRecordingsUseCase,
    private val waveformCache: WaveformCache,
    internal val createEditedRecordingUseCase: CreateEditedRecordingUseCase,
    private val premiumPaywallCoordinator: PremiumPaywallCoordinator
) : ViewModel() {

    /**
     * Parsed from the "recordId" navigation argument and replaced when an adjacent record is
     * opened; null blocks rename, description, favorite and delete actions.
     */
    private var recordId: Long? = null
    private var recordObservationJob: Job? = null
    private var waveformJob: Job? = null
    /**
     * File whose waveform is loaded or loading for the editor; cleared on cancel so the next edit
     * session loads it again.
     */
    private var editingFilePath: String? = null
    /**
     * Path last passed to prepare, so repeated emissions of the same recording don't re-prepare
     * the player.
     */
    internal var preparedFilePath: String? = null
    internal var hasAutoStartedPlayback = false
    /**
     * Remembers whether playback was running when a cursor drag began, so it resumes only in that
     * case.
     */
    private var resumePlaybackAfterCursorDrag = false
    /**
     * True while play was started by the selection preview; the playback collector pauses at the
     * selection end only when this is set.
     */
    internal var isPreviewingSelection = false
    /**
     * Starts true so the first preview seeks to the selection start instead of resuming from
     * wherever the player is.
     */
    internal var selectionChangedSincePreviewPause = true
    /**
     * The snackbar flag comes from the "createdRecording" saved-state entry and is shown once,
     * until onCreatedRecordingSnackbarShown clears it.
     */
    internal val _uiState = MutableStateFlow(
        RecordDetailsUiState(
            showCreatedRecordingSnackbar = savedStateHandle.get<Boolean>("createdRecording") == true
        )
    )
    val uiState: StateFlow<RecordDetailsUiState> = _uiState.asStateFlow()
    internal val _playbackUiState = MutableStateFlow(RecordDetailsPlaybackUiState())
    val playbackUiState: StateFlow<RecordDetailsPlaybackUiState> = _playbackUiState.asStateFlow()
    /**
     * BUFFERED keeps events sent before the screen starts collecting; receiveAsFlow hands each
     * event to one collector only.
     */
    private val exportEventsChannel = Channel<RecordDetailsExportEvent>(Channel.BUFFERED)
    val exportEvents: Flow<RecordDetailsExportEvent> = exportEventsChannel.receiveAsFlow()

    init {
        // A missing or non-numeric id leaves recordId null, and no recording is observed.
        recordId = savedStateHandle.get<String>("recordId")?.toLongOrNull()
        recordId?.let { id ->
            observeRecord(id)
        }
        viewModelScope.launch {
            playbackRepository.playbackState.collect { playbackState ->
                val currentState = _uiState.value
                // Stop a selection preview once playback reaches the selection end
                if (currentState.isEditing && isPreviewingSelection && playbackState.isPlaying &&
                    playbackState.currentPositionMs >= currentState.selectionEndMs) {
                    // Resetting both flags makes the next preview click seek back to the selection
                    // start rather than resume past its end.
                    playbackRepository.pause()
                    isPreviewingSelection = false
                    selectionChangedSincePreviewPause = true
                }
                // Seconds are truncated, e.g. 2500 ms becomes 2; negative positions are clamped to
                // 0.
                _playbackUiState.update {
                    it.copy(
                        currentPositionMs = playbackState.currentPositionMs.coerceAtLeast(0L),
                        currentPositionSeconds = (playbackState.currentPositionMs / MILLIS_IN_SECOND)
                            .toInt()
                            .coerceAtLeast(0),
                        isPlaying = playbackState.isPlaying,
                        playbackSpeed = playbackState.playbackSpeed
                    )
                }
            }
        }
    }

    fun onPlayPauseClick() {
        // Ordinary play/pause ends preview mode, so playback is no longer cut off at the selection
        // end.
        isPreviewingSelection = false
        if (_playbackUiState.value.isPlaying) {
            playbackRepository.pause()
        } else {
            playbackRepository.play()
        }
    }

    fun onSeekBackwardClick() {
        // Int times Long gives a Long step of 5000 ms, negated here to seek back.
        playbackRepository.seekBy(-SEEK_STEP_SECONDS * MILLIS_IN_SECOND)
    }

    fun onSeekForwardClick() {
        playbackRepository.seekBy(SEEK_STEP_SECONDS * MILLIS_IN_SECOND)
    }

    /**
     * The target id arrives as a string; non-numeric ids and the current id are ignored.
     */
    fun onAdjacentRecordClick(targetRecordId: String) {
        val targetId = targetRecordId.toLongOrNull() ?: return
        if (targetId == this.recordId) return
        playbackRepository.pause()
        isPreviewingSelection = false
        resumePlaybackAfterCursorDrag = false
        // Clearing these makes observeRecord prepare the new file and auto-start it once, as on
        // first open.
        preparedFilePath = null
        hasAutoStartedPlayback = false
        this.recordId = targetId
        // Saving the id lets a recreated ViewModel reopen the record now shown, not the first one.
        savedStateHandle["recordId"] = targetRecordId
        _playbackUiState.update { it.copy(currentPositionMs = 0L, currentPositionSeconds = 0, isPlaying = false) }
        observeRecord(targetId)
    }

    fun onProgressChange(positionSeconds: Float) {
        // Converts slider seconds to ms, e.g. 12.5 becomes 12500.
        val targetPositionMs = (positionSeconds * MILLIS_IN_SECOND).toLong()
        playbackRepository.seekTo(targetPositionMs)
    }

    fun onSpeedSelected(speed: Float) {
        playbackRepository.setPlaybackSpeed(speed)
    }

    fun onEditClick() {
        viewModelScope.launch {
            // Runs inside a coroutine; when editing is not allowed the paywall is requested
            // instead of opening the editor.
            if (createEditedRecordingUseCase.canEdit()) {
                enterEditor()
            } else {
                premiumPaywallCoordinator.request(PaywallReason.EDIT)
            }
        }
    }

    private fun enterEditor() {
        // Nothing happens until the recording and its audio path are loaded.
        val record = _uiState.value.record ?: return
        val filePath = record.audioFilePath ?: return
        isPreviewingSelection = false
        selectionChangedSincePreviewPause = true
        playbackRepository.pause()
        // The selection starts as the whole recording; the length is the larger of any loaded
        // waveform length and the record's duration, e.g. no waveform and 42 s gives 42000 ms.
        _uiState.update { state ->
            val waveformMissing = state.waveform.isEmpty()
            state.copy(
                isEditing = true,
                selectionStartMs = 0L,
                selectionEndMs = maxOf(state.waveformDurationMs, record.durationSeconds * MILLIS_IN_SECOND),
                waveformDurationMs = maxOf(state.waveformDurationMs, record.durationSeconds * MILLIS_IN_SECOND),
                isWaveformLoading = waveformMissing,
                editError = null
            )
        }
        // Re-entering with the same file keeps the waveform already in state and skips reloading.
        if (filePath == editingFilePath) return
        editingFilePath = filePath
        // Any load for a previous file is cancelled so it cannot overwrite state for this one.
        waveformJob?.cancel()
        waveformJob = viewModelScope.launch {
            // On success the selection resets to the full length reported by the decoded waveform,
            // which replaces the duration-based estimate.
            runCatching {
                waveformCache.getOrLoad(filePath, WAVEFORM_BUCKETS)
            }.onSuccess { waveform ->
                _uiState.update { state ->
                    state.copy(
                        waveform = waveform.peaks,
                        waveformDurationMs = waveform.durationMs,
                        selectionStartMs = 0L,
                        selectionEndMs = waveform.durationMs,
                        isWaveformLoading = false
                    )
                }
            }.onFailure { error ->
                if (error is CancellationException) throw error
                // Cancellation is rethrown above so only real load errors turn off loading and
                // show the localized error.
                _uiState.update { state ->
                    state.copy(
                        isWaveformLoading = false,
                        editError = appContext.localizedString(
                            R.string.record_details_waveform_load_error
                        )
                    )
                }
            }
        }
    }

    /**
     * Cancelling the waveform job and clearing editingFilePath make the next edit start a fresh
     * load.
     */
    fun onEditCancel() {
        isPreviewingSelection = false
        waveformJob?.cancel()
        waveformJob = null
        editingFilePath = null
        playbackRepository.pause()
        _uiState.update { state ->
            state.copy(
                isEditing = false,
                editError = null,
                selectionStartMs = 0L,
                selectionEndMs = state.waveformDurationMs
            )
        }
    }

    /**
     * The flag is set inside update because its lambda can run again on contention; setting true
     * twice is harmless.
     */
    fun onSelectionStartChanged(value: Long) {
        _uiState.update { state ->
            selectionChangedSincePreviewPause = true
            // Start is kept at least MIN_SELECTION_MS before the end, or the whole length if
            // shorter, and never below 0; e.g. end 5000 with length 10000 limits start to 0..4900.
            state.copy(selectionStartMs = value.coerceIn(0L, (state.selectionEndMs - MIN_SELECTION_MS.coerceAtMost(state.waveformDurationMs.coerceAtLeast(0L))).coerceAtLeast(0L)))
        }
    }

    fun onSelectionEndChanged(value: Long) {
        _uiState.update { state ->
            selectionChangedSincePreviewPause = true
            val duration = state.waveformDurationMs.coerceAtLeast(0L)
            // End is kept at least MIN_SELECTION_MS after the start but never past the length;
            // e.g. start 2000 with length 10000 allows 2100..10000.
            state.copy(selectionEndMs = value.coerceIn((state.selectionStartMs + MIN_SELECTION_MS.coerceAtMost(duration)).coerceAtMost(duration), duration))
        }
    }

    fun onPlaybackCursorDragStarted() {
        // Pausing during a drag keeps position updates from fighting the cursor the user is
        // moving.
        resumePlaybackAfterCursorDrag = _playbackUiState.value.isPlaying
        if (resumePlaybackAfterCursorDrag) {
            playbackRepository.pause()
        }
    }

    fun onPlaybackCursorDragEnded(positionMs: Long) {
        // The seek happens before resuming so play restarts from the dropped position.
        playbackRepository.seekTo(positionMs)
        if (resumePlaybackAfterCursorDrag) {
            playbackRepository.play()
        }
        resumePlaybackAfterCursorDrag = false
    }

    /**
     * No seek on cancel: playback resumes, if it was running, from where it paused.
     */
    fun onPlaybackCursorDragCancelled() {
        if (resumePlaybackAfterCursorDrag) {
            playbackRepository.play()
        }
        resumePlaybackAfterCursorDrag = false
    }

    /**
     * Works as a toggle: a second click while playing pauses and keeps preview mode, so the next
     * click resumes mid-selection unless the selection changed.
     */
    fun onPreviewSelectionClick() {
        val state = _uiState.value
        if (!state.isEditing || state.selectionEndMs <= state.selectionStartMs) return
        if (_playbackUiState.value.isPlaying) {
            playbackRepository.pause()
            return
        }
        // Seek to the selection start when starting a new preview or after the selection moved or
        // the preview reached its end.
        if (!isPreviewingSelection || selectionChangedSincePreviewPause) {
            playbackRepository.seekTo(state.selectionStartMs)
            isPreviewingSelection = true
            selectionChangedSincePreviewPause = false
        }
        playbackRepository.play()
    }

    fun onCreateEditedRecording(onCreated: (Long) -> Unit, metadata: RecordingSaveMetadata) {
        // Requires a loaded file, no trim already running and a non-empty selection, which blocks
        // double submission.
        val filePath = _uiState.value.record?.audioFilePath ?: return
        // Taken before the flag update, so the trim uses the selection as it was at the click.
        val currentState = _uiState.value
        if (currentState.isCreatingEditedRecording || currentState.selectionEndMs <= currentState.selectionStartMs) return
        _uiState.update { it.copy(isCreatingEditedRecording = true, editError = null) }
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.Default) {
                    // The trim runs on Dispatchers.Default off the main thread; success passes the
                    // new recording id to onCreated so the caller can navigate to it.
                    createEditedRecordingUseCase.trim(
                        filePath,
                        currentState.selectionStartMs,
                        currentState.selectionEndMs,
                        metadata
                    )
                }
            }.onSuccess { result ->
                when (result) {
                    is CreatedEditedRecordingResult.Success -> onCreated(result.createdRecordingId)
                    CreatedEditedRecordingResult.RequiresPremium -> premiumPaywallCoordinator.request(PaywallReason.EDIT)
                }
            }.onFailure {
                // Any thrown error becomes a localized create error shown in the editor.
                _uiState.update {
                    it.copy(
                        editError = appContext.localizedString(
                            R.string.record_details_create_error
                        )
                    )
                }
            }
            // Runs after success or failure so the create action becomes available again.
            _uiState.update { it.copy(isCreatingEditedRecording = false) }
        }
    }

    fun onCreatedRecordingSnackbarShown() {
        _uiState.update { it.copy(showCreatedRecordingSnackbar = false) }
    }

    fun onFavoriteSavedSnackbarShown() {
        _uiState.update { it.copy(showFavoriteSavedSnackbar = false) }
    }

    fun onRenameClick() {
        val title = _uiState.value.record?.title ?: return
        _uiState.update { it.copy(isRenameDialogVisible = true, renameDraft = title) }
    }

    fun onRenameDraftChange(value: String) {
        // Drafts are cut to 60 characters as typed, not only on confirm.
        _uiState.update { it.copy(renameDraft = value.take(MAX_TITLE_LENGTH)) }
    }

    fun onRenameDialogDismiss() {
        _uiState.update { it.copy(isRenameDialogVisible = false) }
    }

    fun onRenameConfirm() {
        val localRecordId = recordId ?: return
        // A blank title after trimming is ignored and the dialog stays open.
        val title = _uiState.value.renameDraft.trim()
        if (title.isEmpty()) return
        viewModelScope.launch {
            renameRecordingUseCase(localRecordId, title)
            // The dialog closes only after the rename call returns.
            _uiState.update { it.copy(isRenameDialogVisible = false) }
        }
    }

    fun onDescriptionClick() {
        val description = _uiState.value.record?.description.orEmpty()
        _uiState.update { it.copy(isDescriptionDialogVisible = true, descriptionDraft = description) }
    }

    fun onDescriptionDraftChange(value: String) {
        _uiState.update { it.copy(descriptionDraft = value.take(MAX_DESCRIPTION_LENGTH)) }
    }

    fun onDescriptionDialogDismiss() {
        _uiState.update { it.copy(isDescriptionDialogVisible = false) }
    }

    /**
     * Unlike rename, an empty trimmed description is saved, which clears it.
     */
    fun onDescriptionConfirm() {
        val localRecordId = recordId ?: return
        viewModelScope.launch {
            updateRecordingDescriptionUseCase(
                localRecordId,
                _uiState.value.descriptionDraft.trim()
            )
            _uiState.update { it.copy(isDescriptionDialogVisible = false) }
        }
    }

    fun onSaveClick() {
        val localRecordId = recordId ?: return
        // Needs the loaded record's current favorite flag, which is sent to the toggle use case.
        val currentIsFavorite = _uiState.value.record?.isFavorite ?: return
        viewModelScope.launch {
            when (toggleFavoriteUseCase(localRecordId, currentIsFavorite)) {
                ToggleFavoriteResult.Success -> {
                    // The saved snackbar appears only when the record became a favorite, not when
                    // it was removed.
                    if (!currentIsFavorite) {
                        _uiState.update { it.copy(showFavoriteSavedSnackbar = true) }
                    }
                }
                // Hitting the favorite limit opens a dialog whose premium button leads to the
                // paywall.
                ToggleFavoriteResult.FavoriteLimitReached -> {
                    _uiState.update { it.copy(isFavoriteLimitDialogVisible = true) }
                }
            }
        }
    }

    fun onFavoriteLimitDialogDismiss() {
        _uiState.update { it.copy(isFavoriteLimitDialogVisible = false) }
    }

    fun onFavoriteLimitPremiumClick() {
        onFavoriteLimitDialogDismiss()
        premiumPaywallCoordinator.request(PaywallReason.FAVORITE_LIMIT)
    }

    fun onExportClick() {
        val record = _uiState.value.record ?: return
        val filePath = record.audioFilePath ?: return
        viewModelScope.launch {
            // The export result chooses the reaction: a single share becomes an event,
            // premium-required opens the paywall, failure sends its message as an error event.
            when (val result = exportRecordingUseCase(filePath, record.title)) {
                is RecordingExportResult.ShareSingleReady -> {
                    exportEventsChannel.send(result.toExportEvent(record.title))
                }
                is RecordingExportResult.ShareMultipleReady -> Unit
                RecordingExportResult.RequiresPremium -> {
                    premiumPaywallCoordinator.request(PaywallReason.EXPORT)
                }
                is RecordingExportResult.Failure -> {
                    exportEventsChannel.send(RecordDetailsExportEvent.ShowError(result.message))
                }
            }
        }
    }

    fun onDeleteClick() {
        _uiState.update { it.copy(isDeleteDialogVisible = true) }
    }

    fun onDeleteDialogDismiss() {
        _uiState.update { it.copy(isDeleteDialogVisible = false) }
    }

    /**
     * The visibility check makes a second confirm a no-op, because the dialog is hidden right
     * away.
     */
    fun onDeleteConfirm(onDeleted: () -> Unit) {
        val localRecordId = recordId ?: return
        if (!_uiState.value.isDeleteDialogVisible) return
        _uiState.update { it.copy(isDeleteDialogVisible = false) }
        // Playback is paused before the recording it plays is deleted.
        playbackRepository.pause()
        viewModelScope.launch {
            try {
                deleteRecordingsUseCase(listOf(localRecordId))
                onDeleted()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                _uiState.update { it.copy(isDeleteDialogVisible = false) }
                exportEventsChannel.send(
                    RecordDetailsExportEvent.ShowError(
                        appContext.localizedString(R.string.recording_delete_failed)
                    )
                )
            }
        }
    }

    override fun onCleared() {
        recordObservationJob?.cancel()
        waveformJob?.cancel()
        // Releases the player shared through the repository when the screen goes away for good.
        playbackRepository.release()
        super.onCleared()
    }

    /**
     * Cancels the previous observation so only the current record writes to state.
     */
    private fun observeRecord(recordId: Long) {
        recordObservationJob?.cancel()
        recordObservationJob = viewModelScope.launch {
            observeRecordingByIdUseCase(recordId).collect { recording ->
                val recordUiModel = recording?.toRecordDetailsUiModel()
                _uiState.update { it.copy(record = recordUiModel) }
                // A null recording, for example after deletion, clears the record and skips
                // prepare and play.
                val filePath = recordUiModel?.audioFilePath ?: return@collect
                if (preparedFilePath != filePath) {
                    playbackRepository.prepare(filePath)
                    preparedFilePath = filePath
                }
                // Auto-play happens once per opened record, not again on later emissions such as
                // renames.
                if (!hasAutoStartedPlayback) {
                    hasAutoStartedPlayback = true
                    playbackRepository.play()
                }
            }
        }
    }

    private companion object {
        const val MILLIS_IN_SECOND = 1000L
        const val SEEK_STEP_SECONDS = 5
        const val MAX_TITLE_LENGTH = 60
        const val MAX_DESCRIPTION_LENGTH = 500
        /**
         * Passed to the waveform cache as the bucket count used to sample the waveform.
         */
        const val WAVEFORM_BUCKETS = 1_000
        /**
         * Smallest gap the selection handles keep between start and end, in ms.
         */
        const val MIN_SELECTION_MS = 100L
    }
}
