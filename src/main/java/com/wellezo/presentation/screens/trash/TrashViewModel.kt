/*
 * Drives the trash screen. It mirrors trashed recordings into one UI state, restores items, and
 * permanently deletes either one item or the whole trash. Every repository call goes through
 * perform, which refuses to start while isBusy is set and sets hasError when a call fails.
 * Emptying the trash needs two confirmations, INITIAL and then FINAL_EMPTY, while deleting one
 * item needs only one. If a delete fails with SharedMediaDeleteConsent, the request is parked and
 * the system IntentSender is emitted on deleteConsent. The screen must then call
 * onDeleteConsentResult.
 */
package com.wellezo.presentation.screens.trash

import android.content.IntentSender
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.data.storage.SharedMediaDeleteConsent
import com.wellezo.domain.repository.RecordingHistoryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TrashViewModel @Inject constructor(
    private val repository: RecordingHistoryRepository
) : ViewModel() {
    private val state = MutableStateFlow(TrashUiState())
    val uiState: StateFlow<TrashUiState> = state.asStateFlow()

    /**
     * A buffered channel holds a sender sent with trySend until the screen collects it, and
     * receiveAsFlow hands each sender to only one collector.
     */
    private val consentEvents = Channel<IntentSender>(Channel.BUFFERED)
    val deleteConsent: Flow<IntentSender> = consentEvents.receiveAsFlow()

    /**
     * These two fields are set together while consent is awaited. While pendingRequest is
     * non-null, the finally block keeps isBusy true, which blocks other actions.
     */
    private var pendingRequest: TrashDeleteRequest? = null
    private var requestedConsentUris: MutableSet<String>? = null

    init {
        viewModelScope.launch {
            repository
                .observeTrashedRecordings()
                .collect { items -> state.update { current -> current.copy(items = items) } }
        }
        // The purge runs through perform, so the screen starts busy until the purge finishes.
        perform {
            repository.purgeExpiredTrash()
        }
    }

    fun restore(id: Long) = perform {
        repository.restoreTrashedRecordings(listOf(id))
    }

    fun requestDelete(id: Long) {
        if (state.value.isBusy) return
        state.update { it.copy(confirmation = TrashDeleteRequest(listOf(id))) }
    }

    fun requestEmpty() {
        if (state.value.isBusy || state.value.items.isEmpty()) return
        state.update { it.copy(confirmation = TrashDeleteRequest(null)) }
    }

    fun dismissConfirmation() = state.update { it.copy(confirmation = null) }

    fun continueEmptyTrash() {
        val request = state.value.confirmation ?: return
        // Only an empty-trash request (ids == null) still at INITIAL can advance. Single-item
        // requests go straight to confirmDelete.
        if (state.value.isBusy || request.ids != null || request.stage != TrashConfirmationStage.INITIAL) return
        state.update { it.copy(confirmation = request.copy(stage = TrashConfirmationStage.FINAL_EMPTY)) }
    }

    fun confirmDelete() {
        val request = state.value.confirmation ?: return
        if (state.value.isBusy) return
        if (request.ids == null && request.stage != TrashConfirmationStage.FINAL_EMPTY) return
        state.update { it.copy(confirmation = null) }
        // Each confirmed delete starts with an empty set of asked URIs, so a later confirmation
        // can ask for consent again.
        performConfirmedDelete(request, linkedSetOf())
    }

    fun onDeleteConsentResult(granted: Boolean) {
        val request = pendingRequest ?: return
        val requested = requestedConsentUris ?: return
        pendingRequest = null
        requestedConsentUris = null
        // isBusy is cleared before the retry because perform returns early while it is busy.
        state.update { it.copy(isBusy = false) }
        if (granted) performConfirmedDelete(request, requested)
    }

    private fun performConfirmedDelete(request: TrashDeleteRequest, requestedConsentUris: MutableSet<String>) {
        perform(onFailure = { exception ->
            // Shared media needs system consent; ask at most once per URI.
            val consentException = (sequenceOf(exception, exception.cause) + exception.suppressed.asSequence())
                .filterIsInstance<SharedMediaDeleteConsent>()
                .firstOrNull()
            if (consentException == null || !requestedConsentUris.add(consentException.uri)) {
                // This covers two cases: there is no consent exception, or that URI was already
                // asked in this delete. For example, a second consent failure on the same URI ends
                // here, so perform sets hasError.
                false
            } else {
                pendingRequest = request
                this.requestedConsentUris = requestedConsentUris
                consentEvents.trySend(consentException.sender)
                true
            }
        }) {
            when (val ids = request.ids) {
                null -> repository.emptyTrash()
                else -> repository.permanentlyDeleteTrashedRecordings(ids)
            }
        }
    }

    private fun perform(
        onFailure: (Exception) -> Boolean = { false },
        action: suspend () -> Unit
    ) {
        if (state.value.isBusy) return
        state.update {
            it.copy(
                isBusy = true,
                hasError = false
            )
        }
        viewModelScope.launch {
            try {
                action()
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                if (!onFailure(exception)) {
                    state.update { it.copy(hasError = true) }
                }
            } finally {
                // onFailure has already set pendingRequest by the time this runs, so isBusy stays
                // true until the consent result arrives.
                state.update { it.copy(isBusy = pendingRequest != null) }
            }
        }
    }
}
