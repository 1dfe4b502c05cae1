/*
 * Loads recordings named by a comma-separated id argument, lets the user reorder them and merges
 * their files into one new recording. All screen state lives in one MutableStateFlow that is
 * exposed read-only. The new recording's id is sent once through a buffered channel. create needs
 * at least two loaded items, and both create and move do nothing while a merge is running.
 */
package com.wellezo.presentation.screens.mergeeditor

import android.content.Context

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.wellezo.R
import com.wellezo.core.locale.localizedString
import com.wellezo.domain.entitlement.PaywallReason
import com.wellezo.domain.model.CreatedEditedRecordingResult
import com.wellezo.domain.model.RecordingSaveMetadata
import com.wellezo.domain.premium.PremiumPaywallCoordinator
import com.wellezo.domain.usecases.CreateEditedRecordingUseCase
import com.wellezo.domain.usecases.ObserveRecordingByIdUseCase

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class MergeEditorViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @ApplicationContext private val appContext: Context,
    private val observeRecordingById: ObserveRecordingByIdUseCase,
    private val createEditedRecording: CreateEditedRecordingUseCase,
    private val premiumPaywallCoordinator: PremiumPaywallCoordinator,
) : ViewModel() {
    private val _uiState = MutableStateFlow(MergeEditorUiState())
    val uiState: StateFlow<MergeEditorUiState> = _uiState.asStateFlow()
    private val createdEvents = Channel<Long>(Channel.BUFFERED)
    val created: Flow<Long> = createdEvents.receiveAsFlow()

    init {
        // A missing argument gives an empty list, entries that are not numbers are dropped and
        // duplicates are removed, so "3,x,3,5" becomes [3, 5].
        val ids = savedStateHandle.get<String>("recordIds").orEmpty()
            .split(',')
            .mapNotNull { it.toLongOrNull() }
            .distinct()
        viewModelScope.launch {
            // Each recording's flow is read once, and ids whose recording is null are skipped, so
            // there may be fewer items than ids, in the same order.
            val items = ids.mapNotNull { id ->
                observeRecordingById(id).first()?.let { MergeEditorItem(it.id, it.title, it.durationMs, it.filePath, it.description) }
            }
            _uiState.update { it.copy(items = items, isLoading = false) }
        }
    }

    fun move(fromIndex: Int, toIndex: Int) {
        if (_uiState.value.isCreating) return
        // toIndex refers to the list after removal, so move(0, 2) on [A, B, C] gives [B, C, A]; an
        // out-of-range index throws.
        _uiState.update { state -> state.copy(items = state.items.toMutableList().apply { add(toIndex, removeAt(fromIndex)) }) }
    }

    fun create(metadata: RecordingSaveMetadata) {
        // The files are merged in the current display order.
        val paths = _uiState.value.items.map { it.filePath }
        if (paths.size < 2 || _uiState.value.isCreating) return
        // The flag is set before launching, so a second tap returns early at the check above.
        _uiState.update { it.copy(isCreating = true, error = null) }
        viewModelScope.launch {
            runCatching {
                // The merge runs on the Default dispatcher, and any exception it throws leads to
                // the onFailure branch.
                withContext(Dispatchers.Default) {
                    createEditedRecording.merge(paths, metadata)
                }
            }.onSuccess { result ->
                when (result) {
                    is CreatedEditedRecordingResult.Success -> {
                        // The buffered channel holds the id until the screen collects it, and each
                        // id reaches only one collector.
                        createdEvents.send(result.createdRecordingId)
                        // isCreating stays set after a successful merge
                        return@launch
                    }
                    // No error is set here; control falls through to clear isCreating.
                    CreatedEditedRecordingResult.RequiresPremium -> premiumPaywallCoordinator.request(PaywallReason.MERGE)
                }
            }.onFailure {
                _uiState.update { state -> state.copy(error = appContext.localizedString(R.string.merge_editor_error)) }
            }
            // Runs only after a failure or RequiresPremium, which enables move and create again.
            _uiState.update { it.copy(isCreating = false) }
        }
    }
}
