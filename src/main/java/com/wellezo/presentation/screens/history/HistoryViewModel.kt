/*
 * Backs the recording history screen: a calendar-driven list of recordings, a favorites list,
 * multi-select with delete, export and merge, hour-folder delete and export, and a sequential
 * "play all" queue. The selected date and displayed month feed repository flows that fill
 * lastItems and datesWithRecordings, and about a dozen private MutableStateFlows are folded into a
 * single uiState for the UI. User actions write to those flows, and one-off results leave through
 * two buffered channels. Sequential playback keeps its queue in plain fields and guards every
 * asynchronous step with a session/preparation token from sequentialOwnership, so work from a
 * stopped or replaced session is ignored.
 */
package com.wellezo.presentation.screens.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.data.history.HistoryRefreshTelemetry
import com.wellezo.domain.entities.Recording
import com.wellezo.domain.entitlement.PaywallReason
import com.wellezo.domain.history.HistoryCalendarPresentationPolicy
import com.wellezo.domain.history.HistoryDateSelectionPolicy
import com.wellezo.domain.model.RecordingExportFolder
import com.wellezo.domain.model.RecordingExportItem
import com.wellezo.domain.model.RecordingExportResult
import com.wellezo.domain.premium.PremiumPaywallCoordinator
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.PlaybackRepository
import com.wellezo.domain.repository.RecordingHistoryRepository
import com.wellezo.domain.usecases.DeleteRecordingsUseCase
import com.wellezo.domain.usecases.ExportRecordingFoldersUseCase
import com.wellezo.domain.usecases.ExportSelectedRecordingsUseCase
import com.wellezo.domain.usecases.ObserveAllFavoriteRecordingsUseCase
import com.wellezo.domain.usecases.ObserveDatesWithRecordingsUseCase
import com.wellezo.domain.usecases.ObserveRecordingsByDateUseCase
import com.wellezo.presentation.export.RecordingExportEvent
import com.wellezo.presentation.export.toExportEvent
import com.wellezo.presentation.mappers.toHistoryItemUiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.YearMonth
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Action methods read uiState.value synchronously, so they act on whatever list and selection the
 * UI last rendered.
 */
@HiltViewModel
class HistoryViewModel @Inject constructor(
    observeRecordingsByDateUseCase: ObserveRecordingsByDateUseCase,
    observeAllFavoriteRecordingsUseCase: ObserveAllFavoriteRecordingsUseCase,
    observeDatesWithRecordingsUseCase: ObserveDatesWithRecordingsUseCase,
    private val exportSelectedRecordingsUseCase: ExportSelectedRecordingsUseCase,
    private val deleteRecordingsUseCase: DeleteRecordingsUseCase,
    private val playbackRepository: PlaybackRepository,
    private val premiumPaywallCoordinator: PremiumPaywallCoordinator,
    private val entitlementRepository: EntitlementRepository,
    internal val historyRefreshTelemetry: HistoryRefreshTelemetry,
    private val recordingHistoryRepository: RecordingHistoryRepository,
    private val exportRecordingFoldersUseCase: ExportRecordingFoldersUseCase,
) : ViewModel() {

    /**
     * Each change restarts the per-date recordings observation in init, and
     * ensureSelectedDateHasRecordings may overwrite it whenever a month's dates arrive.
     */
    internal val selectedDate = MutableStateFlow(LocalDate.now())
    /**
     * Drives which month's recording dates are observed; selectCalendarDate keeps it equal to the
     * month of the selected date.
     */
    private val displayedYearMonth = MutableStateFlow(YearMonth.from(LocalDate.now()))
    private val selectedTab = MutableStateFlow(HistoryTab.ALL)
    /**
     * Only meaningful on the FAVORITES tab: it is cleared when another tab is chosen and whenever
     * a calendar date is selected.
     */
    private val favoritesAllMode = MutableStateFlow(false)
    internal val datesWithRecordings = MutableStateFlow<Set<LocalDate>>(emptySet())
    private val isSelectionMode = MutableStateFlow(false)
    private val selectedRecordIds = MutableStateFlow<Set<String>>(emptySet())
    internal val isSequentialPlayback = MutableStateFlow(false)
    internal val isSequentialPlaybackPlaying = MutableStateFlow(false)
    private val sequentialPosition = MutableStateFlow(0)
    private val sequentialTotal = MutableStateFlow(0)
    /**
     * Mirrors queueIndex for the UI, where -1 means no queue item has been reached yet.
     */
    private val sequentialQueueIndex = MutableStateFlow(-1)
    private val sequentialQueueSize = MutableStateFlow(0)
    private val sequentialPlaybackSpeed = MutableStateFlow(HistorySequentialPlaybackSpeed.INITIAL)
    /**
     * Plain fields rather than flows because the queue logic reads and writes them synchronously;
     * queueIndex points at the item being prepared or played.
     */
    internal var playbackQueue: List<HistoryItemUiModel> = emptyList()
    internal var queueIndex = -1
    /**
     * Player speed captured when a session starts and restored when it ends, since sequential
     * playback forces its own speed.
     */
    private var preSequentialPlaybackSpeed = 1f
    /**
     * Issues session and preparation tokens, and invalidating it makes every earlier token fail
     * owns(), which is how late coroutines and callbacks detect they are stale.
     */
    internal val sequentialOwnership = HistorySequentialPlaybackSessionOwnership()
    internal var sequentialSession: HistorySequentialPlaybackSessionOwnership.Session? = null
    /**
     * Both flags are reset on every new queue item and read by the recordings collector to decide
     * whether a vanished queue item can still be dropped quietly.
     */
    internal var currentSequentialItemHasPlayed = false
    internal var isPreparingQueueItem = false
    private var sequentialPreparationJob: Job? = null
    internal val lastItems = MutableStateFlow<List<HistoryItemUiModel>>(emptyList())
    internal val lastFavoriteItems = MutableStateFlow<List<HistoryItemUiModel>>(emptyList())
    /**
     * Non-null while the delete confirmation is showing, and it blocks a second request until it
     * is confirmed or dismissed.
     */
    private var pendingManualDeletePlan: HistoryManualDeletePolicy.Plan? = null
    /**
     * Folder delete and folder export share folderOperationGate, so at most one folder operation
     * runs at a time, separately from selection deletes.
     */
    private val allDeleteOperationGate = HistoryBulkDeleteOperationGate()
    private val folderOperationGate = HistoryBulkDeleteOperationGate()
    private val folderBusy = MutableStateFlow(false)
    /**
     * Counter rather than a flag because StateFlow drops equal values; each fully successful
     * folder delete yields a new number observers can react to.
     */
    private val folderDeleteGeneration = MutableStateFlow(0)
    internal val isListLoaded = MutableStateFlow(false)

    val folderOperationRunning: StateFlow<Boolean> = folderBusy
    val successfulFolderDeletes: StateFlow<Int> = folderDeleteGeneration.asStateFlow()

    /**
     * receiveAsFlow delivers each event once to one collector, and send suspends if the buffer
     * fills.
     */
    private val exportEventsChannel = Channel<RecordingExportEvent>(Channel.BUFFERED)
    val exportEvents: Flow<RecordingExportEvent> = exportEventsChannel.receiveAsFlow()

    private val eventsChannel = Channel<HistoryUiEvent>(Channel.BUFFERED)
    val events: Flow<HistoryUiEvent> = eventsChannel.receiveAsFlow()

    /**
     * The typed combine overloads take at most five flows, so the state is grouped into smaller
     * combines and joined by buildHistoryUiState.
     */
    val uiState: StateFlow<HistoryUiState> = combine(
        combine(
            selectedDate,
            displayedYearMonth,
            selectedTab,
            favoritesAllMode,
            datesWithRecordings,
            ::DateTabState,
        ),
        combine(lastItems, lastFavoriteItems, isListLoaded, ::Triple),
        combine(isSelectionMode, selectedRecordIds, ::SelectionState),
        combine(
            combine(isSequentialPlayback, isSequentialPlaybackPlaying, sequentialPosition, ::BasicSequentialPlaybackState),
            combine(sequentialTotal, sequentialQueueIndex, sequentialQueueSize, sequentialPlaybackSpeed, ::SequentialQueueState),
            ::Pair,
        ),
    ) { dateTabState, itemsState, selectionState, sequentialPlayback ->
        buildHistoryUiState(dateTabState, itemsState, selectionState, sequentialPlayback)
    }
        .onEach {
            // Reports every emitted state with its date and item count.
            historyRefreshTelemetry.onHistoryUiStateUpdated(
                selectedDate = it.selectedDate,
                itemCount = it.items.size,
            )
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(SUBSCRIPTION_TIMEOUT_MILLIS),
            initialValue = HistoryUiState(),
        )

    /**
     * Four collectors run for the life of viewModelScope: per-date recordings, all favorites,
     * month dates, and player state.
     */
    init {
        viewModelScope.launch {
            // flatMapLatest cancels the previous date's observation, so a late emission for an old
            // date can't overwrite the list.
            selectedDate
                .flatMapLatest { date -> observeRecordingsByDateUseCase(date) }
                .collect { records ->
                    val currentItems =
                        records.sortedForHistoryDisplay().map(Recording::toHistoryItemUiModel)
                    // Used below to detect that the queue's current item was deleted while
                    // playback was active.
                    val currentIds = currentItems.map { it.id }.toSet()
                    lastItems.value = currentItems
                    isListLoaded.value = true
                    // Only handles an item that has not started playing and is not being prepared;
                    // other cases are left to the playback-state collector and the preparation
                    // coroutine.
                    if (sequentialOwnership.hasActiveSession && !currentSequentialItemHasPlayed && !isPreparingQueueItem) {
                        val currentQueueItemId = playbackQueue.getOrNull(queueIndex)?.id
                        if (currentQueueItemId != null && currentQueueItemId !in currentIds) {
                            if (isSequentialPlaybackPlaying.value) {
                                // Relies on sequentialSession being set whenever ownership reports
                                // an active session; skips past the missing item while playing.
                                playNextInQueue(requireNotNull(sequentialSession))
                            } else {
                                // Remove the stale, un-played item so Play continues with later
                                // survivors instead of advancing immediately as if playback ended.
                                queueIndex -= 1
                                // The total shrinks by one for the removed item and never drops
                                // below zero.
                                sequentialTotal.value = (sequentialTotal.value - 1).coerceAtLeast(0)
                                sequentialQueueIndex.value = queueIndex
                                sequentialQueueSize.value = playbackQueue.size
                                // Position is 1-based, so queueIndex -1 shows 0.
                                sequentialPosition.value = (queueIndex + 1).coerceAtLeast(0)
                            }
                        }
                    }
                }
        }

        viewModelScope.launch {
            // Favorites are observed across all dates, independent of the selected day.
            observeAllFavoriteRecordingsUseCase().collect { records ->
                lastFavoriteItems.value =
                    records.sortedForHistoryDisplay().map(Recording::toHistoryItemUiModel)
            }
        }

        viewModelScope.launch {
            displayedYearMonth
                .flatMapLatest { yearMonth -> observeDatesWithRecordingsUseCase(yearMonth) }
                .collect { dates ->
                    datesWithRecordings.value = dates
                    // Changing the selected date here restarts the per-date observation above.
                    ensureSelectedDateHasRecordings(dates)
                }
        }

        viewModelScope.launch {
            // Each player state is handled by PlaybackStateCollector, which is given this view
            // model.
            playbackRepository.playbackState.collect(PlaybackStateCollector(this@HistoryViewModel))
        }
    }

    /**
     * Count shown in the delete confirmation; 0 means no confirmation is pending.
     */
    private val pendingManualDeleteCount = MutableStateFlow(0)
    val manualDeleteConfirmationCount: StateFlow<Int> = pendingManualDeleteCount

    /**
     * Any tab change also clears the selection.
     */
    fun onTabSelected(tab: HistoryTab) {
        selectedTab.value = tab
        if (tab != HistoryTab.FAVORITES) favoritesAllMode.value = false
        onExitSelectionMode()
    }

    fun onFavoritesAllClick() {
        favoritesAllMode.value = true
        onExitSelectionMode()
    }

    fun onDateSelected(date: LocalDate) {
        val today = LocalDate.now()
        // The policy decides whether the date may be chosen, given today and the dates that have
        // recordings; otherwise the tap is ignored.
        if (HistoryDateSelectionPolicy.canSelect(date, today, datesWithRecordings.value)) {
            selectCalendarDate(date)
        }
    }

    fun onPreviousWeek() {
        // Week shifts go through selectCalendarDate, so the displayed month follows the new date.
        selectCalendarDate(HistoryCalendarPresentationPolicy.dateAfterWeekShift(selectedDate.value, -1))
    }

    fun onNextWeek() {
        selectCalendarDate(HistoryCalendarPresentationPolicy.dateAfterWeekShift(selectedDate.value, 1))
    }

    fun onPreviousMonth() {
        // Month steps start from the month the policy picks for the selected week, not necessarily
        // the month of selectedDate itself.
        val currentMonth = visibleCalendarMonth()
        updateDisplayedMonth(currentMonth.minusMonths(1))
    }

    fun onNextMonth() {
        val currentMonth = visibleCalendarMonth()
        updateDisplayedMonth(currentMonth.plusMonths(1))
    }

    fun onEnterSelectionMode() {
        isSelectionMode.value = true
    }

    /**
     * A long press replaces any existing selection with just this record.
     */
    fun onRecordLongClick(recordId: String) {
        isSelectionMode.value = true
        selectedRecordIds.value = setOf(recordId)
    }

    fun onExitSelectionMode() {
        isSelectionMode.value = false
        selectedRecordIds.value = emptySet()
    }

    fun onRecordClick(
        recordId: String,
        onNavigateToDetails: (String) -> Unit,
    ) {
        // In selection mode a click toggles; otherwise sequential playback is stopped before
        // leaving for details.
        if (isSelectionMode.value) toggleRecordSelection(recordId)
        else {
            onLeavingScreen()
            onNavigateToDetails(recordId)
        }
    }

    fun onRecordSelectionToggle(recordId: String) {
        toggleRecordSelection(recordId)
    }

    fun onSelectAllClick(visibleRecordIds: Set<String>) {
        // Only ids both passed in and present in the current list count. Example: visible {a, b,
        // c} and passed {a, b, x} gives {a, b}; a second call while {a, b} is selected clears it
        // and leaves selection mode.
        val visibleIds = uiState.value.items.map(HistoryItemUiModel::id).toSet()
        val ownVisibleIds = visibleRecordIds.intersect(visibleIds)
        if (ownVisibleIds.isEmpty()) return
        selectedRecordIds.value =
            if (selectedRecordIds.value == ownVisibleIds) emptySet()
            else ownVisibleIds
        if (selectedRecordIds.value.isEmpty()) isSelectionMode.value = false
    }

    /**
     * First half of a two-step delete: the plan is computed and held, and only
     * onDeleteSelectedConfirm performs it.
     */
    fun onDeleteSelectedClick() {
        if (pendingManualDeletePlan != null) return
        val plan = currentManualDeletePlan()
        // The policy may leave nothing to delete (its skippedFavoriteCount is reported later), in
        // which case no confirmation opens.
        if (plan.idsToDelete.isEmpty()) return
        pendingManualDeletePlan = plan
        pendingManualDeleteCount.value = plan.idsToDelete.size
    }

    fun onManualDeleteDismiss() {
        pendingManualDeletePlan = null
        pendingManualDeleteCount.value = 0
    }

    fun onDeleteSelectedConfirm() {
        // The plan is taken before onManualDeleteDismiss clears it; if another delete is still
        // running, the gate rejects this one and the plan is dropped.
        val plan = pendingManualDeletePlan ?: return
        onManualDeleteDismiss()
        if (!allDeleteOperationGate.tryStart()) return

        // Any sequential session is stopped before the recordings are removed.
        onStopSequentialPlaybackClick()
        viewModelScope.launch {
            try {
                deleteRecordingsUseCase(plan.idsToDelete)
                onExitSelectionMode()
                eventsChannel.send(
                    HistoryUiEvent.ShowAllDeleteResult(
                        deletedCount = plan.idsToDelete.size,
                        skippedFavoriteCount = plan.skippedFavoriteCount,
                    )
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a cancelled scope is not reported as a delete error.
                throw e
            } catch (e: Exception) {
                eventsChannel.send(HistoryUiEvent.ShowDeleteError)
            } finally {
                // The gate is released on success, failure and cancellation alike.
                allDeleteOperationGate.finish()
            }
        }
    }

    fun onExportSelectedClick() {
        // Only selected ids still present in the visible list are exported.
        val selectedItems = uiState.value.items.filter { it.id in uiState.value.selectedRecordIds }
        val requestItems = selectedItems.map { item ->
            RecordingExportItem(filePath = item.filePath, displayName = item.title)
        }
        viewModelScope.launch {
            val result = exportSelectedRecordingsUseCase(requestItems)
            if (result is RecordingExportResult.RequiresPremium) {
                // Premium gating shows the paywall and leaves the selection untouched.
                premiumPaywallCoordinator.request(PaywallReason.EXPORT)
                return@launch
            }
            // A display name is passed only when exactly one item is exported.
            val singleTitle = selectedItems.singleOrNull()?.title.orEmpty()
            result.toExportEvent(displayName = singleTitle)
                ?.let { exportEventsChannel.send(it) }
            // On failure the selection is kept so the same export can be retried.
            if (result !is RecordingExportResult.Failure) onExitSelectionMode()
        }
    }

    fun onDeleteFolders(date: LocalDate, hours: Set<Int>) {
        // No-op for an empty hour set or while another folder operation holds the gate.
        if (hours.isEmpty() || !folderOperationGate.tryStart()) return
        folderBusy.value = true
        viewModelScope.launch {
            try {
                val summary = recordingHistoryRepository.deleteHourFolders(date, hours)
                // A partial failure keeps the selection and does not bump the generation, but the
                // summary is still sent.
                if (summary.failed == 0) {
                    onExitSelectionMode()
                    folderDeleteGeneration.update { it + 1 }
                }
                eventsChannel.send(HistoryUiEvent.FolderDeleteFinished(summary))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A null summary signals that the delete threw instead of returning a result.
                eventsChannel.send(HistoryUiEvent.FolderDeleteFinished(null))
            } finally {
                folderBusy.value = false
                folderOperationGate.finish()
            }
        }
    }

    fun onExportFolders(date: LocalDate, hours: Set<Int>) {
        if (hours.isEmpty() || !folderOperationGate.tryStart()) return
        // Folders are built from the per-date list grouped by hour; hour 7 gives a name ending in
        // "07-00" after the date.
        val folders = HistoryHourlyGroupingPolicy.group(lastItems.value.filter { it.date == date })
            .filter { it.hour.hour in hours }
            .map { group ->
                RecordingExportFolder(
                    name = "$date ${group.hour.hour.toString().padStart(2, '0')}-00",
                    recordings = group.items.map { RecordingExportItem(it.filePath, it.title) },
                )
            }
        folderBusy.value = true
        viewModelScope.launch {
            try {
                val result = exportRecordingFoldersUseCase(folders)
                // Needing premium opens the paywall; other results go through toExportEvent, which
                // may yield no event.
                if (result is RecordingExportResult.RequiresPremium) premiumPaywallCoordinator.request(PaywallReason.EXPORT)
                else result.toExportEvent("Elara.zip")?.let { exportEventsChannel.send(it) }
            } finally {
                // Busy flag and gate are released however the export ends.
                folderBusy.value = false
                folderOperationGate.finish()
            }
        }
    }

    fun onMergeSelected(onNavigateToMerge: (List<String>) -> Unit) {
        viewModelScope.launch {
            // The entitlement check comes first, so the paywall shows even with fewer than two
            // items selected.
            if (!entitlementRepository.current().canMerge) {
                premiumPaywallCoordinator.request(PaywallReason.MERGE)
                return@launch
            }
            val mergeIds = uiState.value.items
                .filter { it.id in uiState.value.selectedRecordIds }
                .map { it.id }
            // Merging needs at least two selected items still visible.
            if (mergeIds.size < 2) return@launch
            onExitSelectionMode()
            onNavigateToMerge(mergeIds)
        }
    }

    fun onSequentialPlaybackClick() {
        // With a session active the button toggles pause and play; otherwise it starts a queue
        // over all visible items.
        if (isSequentialPlayback.value) {
            if (isSequentialPlaybackPlaying.value) {
                playbackRepository.pause()
            } else {
                playbackRepository.play()
            }
            return
        }

        startSequentialPlayback(HistorySequentialPlaybackQueue.playAll(uiState.value.items))
    }

    fun onStopSequentialPlaybackClick() {
        // The player is paused and its speed restored only if there was something to tear down, so
        // stopping with no session leaves the player alone.
        val hadSession = sequentialSession != null || sequentialPreparationJob != null || isSequentialPlayback.value
        invalidateSequentialSession()
        if (hadSession) playbackRepository.pause()
        clearSequentialPlaybackState(restoreIndividualSpeed = hadSession)
    }

    fun onSequentialPlaybackFromRecordClick(recordId: String) {
        // Nothing starts if no session or an empty queue comes back for this record.
        val session = HistorySequentialPlaybackQueue.sessionFromHere(uiState.value.items, recordId) ?: return
        if (session.queue.isEmpty()) return
        startSequentialPlayback(session)
    }

    fun onPreviousSequentialPlaybackClick() {
        val session = currentSequentialSession() ?: return
        // At or before the first item there is nothing earlier to go back to.
        if (queueIndex <= 0) return
        val availableIds = uiState.value.items.map { it.id }.toSet()
        // Walks backward past items no longer in the visible list; if none remain earlier, nothing
        // happens.
        val previousIndex = playbackQueue.indices.lastOrNull {
            it < queueIndex && playbackQueue[it].id in availableIds
        } ?: return
        playQueueIndex(previousIndex, session)
    }

    fun onNextSequentialPlaybackClick() {
        val session = currentSequentialSession() ?: return
        val availableIds = uiState.value.items.map { it.id }.toSet()
        // Past the last available item, Next stops the whole session instead of ending on silence.
        val nextIndex = HistorySequentialPlaybackQueue.nextAvailableIndex(playbackQueue, queueIndex, availableIds)
        if (nextIndex == null) {
            onStopSequentialPlaybackClick()
            return
        }
        playQueueIndex(nextIndex, session)
    }

    fun onSequentialPlaybackSpeedClick() {
        val session = currentSequentialSession() ?: return
        // Speed cycles through the values defined by HistorySequentialPlaybackSpeed.next.
        val nextSpeed = HistorySequentialPlaybackSpeed.next(sequentialPlaybackSpeed.value)
        if (!sequentialOwnership.owns(session)) return
        sequentialPlaybackSpeed.value = nextSpeed
        playbackRepository.setPlaybackSpeed(nextSpeed)
    }

    /**
     * Replaces any running session with a new one built from the given queue.
     */
    private fun startSequentialPlayback(session: HistorySequentialPlaybackQueue.Session) {
        // If a session is already running, its saved pre-session speed is kept; reading the
        // player's speed would capture the forced sequential speed instead. This must run before
        // invalidate clears sequentialSession.
        val restoreSpeed = sequentialSession?.let { preSequentialPlaybackSpeed }
            ?: playbackRepository.playbackState.value.playbackSpeed
        invalidateSequentialSession()
        // No speed restore here because the new session sets its own speed immediately below.
        clearSequentialPlaybackState(restoreIndividualSpeed = false)

        val activeSession = sequentialOwnership.startSession()
        sequentialSession = activeSession
        playbackQueue = session.queue
        // One before the first item, so playNextInQueue advances onto initialQueueIndex or the
        // next available item after it.
        queueIndex = session.initialQueueIndex - 1
        sequentialTotal.value = session.originalTotal
        sequentialQueueIndex.value = queueIndex
        sequentialQueueSize.value = playbackQueue.size
        preSequentialPlaybackSpeed = restoreSpeed
        // An empty queue leaves both flags false and ends the session at once.
        isSequentialPlayback.value = playbackQueue.isNotEmpty()
        isSequentialPlaybackPlaying.value = playbackQueue.isNotEmpty()
        sequentialPlaybackSpeed.value = HistorySequentialPlaybackSpeed.INITIAL
        playbackRepository.setPlaybackSpeed(HistorySequentialPlaybackSpeed.INITIAL)

        if (playbackQueue.isNotEmpty()) playNextInQueue(activeSession) else endSequentialPlayback(activeSession)
    }

    fun onLeavingScreen() {
        onStopSequentialPlaybackClick()
    }

    /**
     * Tears down any sequential session so the player is not left paused mid-queue at the forced
     * speed.
     */
    override fun onCleared() {
        onLeavingScreen()
        super.onCleared()
    }

    internal fun playNextInQueue(session: HistorySequentialPlaybackSessionOwnership.Session) {
        // Calls from a replaced or stopped session are ignored.
        if (!sequentialOwnership.owns(session)) return
        val availableIds = uiState.value.items.map { it.id }.toSet()
        val nextIndex = HistorySequentialPlaybackQueue.nextAvailableIndex(playbackQueue, queueIndex, availableIds)
        // No available item after queueIndex ends the session and restores the earlier speed.
        if (nextIndex == null) {
            endSequentialPlayback(session)
            return
        }
        playQueueIndex(nextIndex, session)
    }

    private fun endSequentialPlayback(session: HistorySequentialPlaybackSessionOwnership.Session) {
        // Only the current owner may end the session, so a stale callback can't stop a newer one.
        if (!sequentialOwnership.owns(session)) return
        invalidateSequentialSession()
        clearSequentialPlaybackState(restoreIndividualSpeed = true)
    }

    private fun invalidateSequentialSession() {
        // Invalidation comes first, so an in-flight preparation sees it no longer owns its token
        // even if it is past a suspension point.
        sequentialOwnership.invalidate()
        sequentialSession = null
        sequentialPreparationJob?.cancel()
        sequentialPreparationJob = null
        isPreparingQueueItem = false
        currentSequentialItemHasPlayed = false
    }

    // Returns the active session only while sequential playback is on and the session is still owned.
    private fun currentSequentialSession(): HistorySequentialPlaybackSessionOwnership.Session? {
        val session = sequentialSession ?: return null
        return if (isSequentialPlayback.value && sequentialOwnership.owns(session)) session else null
    }

    /**
     * Moves the queue to index and prepares and plays that item in a coroutine guarded by a
     * preparation token.
     */
    private fun playQueueIndex(index: Int, session: HistorySequentialPlaybackSessionOwnership.Session) {
        if (!sequentialOwnership.owns(session)) return
        // An out-of-range index ends the session instead of leaving it on a missing item.
        val item = playbackQueue.getOrNull(index) ?: return endSequentialPlayback(session)
        sequentialPreparationJob?.cancel()
        // A newer preparation token supersedes the previous one; a null token means the session
        // was not accepted and nothing changes.
        val preparation = sequentialOwnership.startPreparation(session) ?: return
        // Indices and flags update before the asynchronous work, so the UI and the recordings
        // collector see the new item at once.
        queueIndex = index
        sequentialQueueIndex.value = queueIndex
        sequentialPosition.value = queueIndex + 1
        isPreparingQueueItem = true
        currentSequentialItemHasPlayed = false
        sequentialPreparationJob = viewModelScope.launch {
            try {
                // Ownership is rechecked after each suspension point, so a superseded preparation
                // neither plays nor changes speed.
                if (!sequentialOwnership.owns(preparation)) return@launch
                playbackRepository.setPlaybackSpeed(sequentialPlaybackSpeed.value)
                playbackRepository.prepare(item.filePath)
                if (sequentialOwnership.owns(preparation)) playbackRepository.play()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // A file that fails to prepare is skipped by advancing to the next available item.
                if (sequentialOwnership.owns(preparation)) playNextInQueue(session)
            } finally {
                // Flags are cleared only by the current owner, so a stale job can't wipe the state
                // of a newer preparation.
                if (sequentialOwnership.owns(preparation)) {
                    isPreparingQueueItem = false
                    sequentialPreparationJob = null
                }
            }
        }
    }

    /**
     * Returns every sequential field to its idle value; the pre-session speed is applied to the
     * player only when asked.
     */
    private fun clearSequentialPlaybackState(restoreIndividualSpeed: Boolean) {
        if (restoreIndividualSpeed) playbackRepository.setPlaybackSpeed(preSequentialPlaybackSpeed)
        isSequentialPlayback.value = false
        isSequentialPlaybackPlaying.value = false
        sequentialPosition.value = 0
        sequentialTotal.value = 0
        sequentialQueueIndex.value = -1
        sequentialQueueSize.value = 0
        sequentialPlaybackSpeed.value = HistorySequentialPlaybackSpeed.INITIAL
        playbackQueue = emptyList()
        queueIndex = -1
        isPreparingQueueItem = false
        currentSequentialItemHasPlayed = false
    }

    private fun toggleRecordSelection(recordId: String) {
        // Removing the last selected id also leaves selection mode.
        selectedRecordIds.update { ids ->
            if (recordId in ids) ids - recordId else ids + recordId
        }
        if (selectedRecordIds.value.isEmpty()) isSelectionMode.value = false
    }

    /**
     * Built from the visible items and selection of the current tab, as shown in uiState.
     */
    private fun currentManualDeletePlan(): HistoryManualDeletePolicy.Plan {
        val state = uiState.value
        return HistoryManualDeletePolicy.plan(
            tab = state.selectedTab,
            visibleItems = state.items,
            selectedRecordIds = state.selectedRecordIds,
        )
    }

    private fun updateDisplayedMonth(yearMonth: YearMonth) {
        // The policy picks a date inside the target month from the current selection.
        selectCalendarDate(
            HistoryCalendarPresentationPolicy.selectedDateForVisibleMonth(selectedDate.value, yearMonth)
        )
    }

    private fun visibleCalendarMonth(): YearMonth = HistoryCalendarPresentationPolicy.majorityYearMonth(
        HistoryCalendarPresentationPolicy.selectedWeek(selectedDate.value)
    )

    /**
     * Single entry point for date changes: the month follows the date, favorites-all mode ends,
     * and the selection clears.
     */
    private fun selectCalendarDate(date: LocalDate) {
        selectedDate.value = date
        displayedYearMonth.value = YearMonth.from(date)
        favoritesAllMode.value = false
        onExitSelectionMode()
    }

    /**
     * Called whenever the month's recording dates change; the policy may keep the current date or
     * move it.
     */
    internal fun ensureSelectedDateHasRecordings(dates: Set<LocalDate>) {
        selectedDate.value = HistoryDateSelectionPolicy.selectedDateAfterDatesUpdate(
            currentSelected = selectedDate.value,
            today = LocalDate.now(),
            displayedYearMonth = displayedYearMonth.value,
            datesWithRecordings = dates,
        )
    }

    /**
     * The data classes below are only intermediate holders for the nested combine in uiState.
     */
    data class DateTabState(
        val selectedDate: LocalDate,
        val displayedYearMonth: YearMonth,
        val selectedTab: HistoryTab,
        val favoritesAllMode: Boolean,
        val datesWithRecordings: Set<LocalDate>,
    )

    data class SelectionState(
        val isMode: Boolean,
        val recordIds: Set<String>,
    )

    data class BasicSequentialPlaybackState(
        val isActive: Boolean,
        val isPlaying: Boolean,
        val position: Int,
    )

    /**
     * Queue counters, plus the speed currently forced for sequential playback.
     */
    data class SequentialQueueState(
        val total: Int,
        val currentIndex: Int,
        val size: Int,
        val speed: Float,
    )

    private companion object {
        /**
         * uiState keeps its upstream running for five seconds after the last subscriber leaves.
         */
        const val SUBSCRIPTION_TIMEOUT_MILLIS = 5_000L
    }
}

/** Newest first, the order FavoritesDisplayPolicy expects of the all-favorites list. */
private fun List<Recording>.sortedForHistoryDisplay(): List<Recording> =
    sortedByDescending(Recording::startedAtEpochMillis)
