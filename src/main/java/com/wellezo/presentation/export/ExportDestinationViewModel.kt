/*
 * Holds at most one prepared export waiting for a destination (pending) and one being written
 * (writing), so each share event turns into a single picker request at a time. begin stores a
 * Pending from an event and returns it for the caller to open a picker; onDestinationSelected then
 * moves it to writing and launches the write. Every path ends by discarding the prepared files.
 * Results reach the screen as text through a buffered channel exposed as a flow, or as a paywall
 * request.
 */
package com.wellezo.presentation.export

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.R
import com.wellezo.core.locale.localizedString
import com.wellezo.domain.entitlement.PaywallReason
import com.wellezo.domain.premium.PremiumPaywallCoordinator
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.ExportDestinationResult
import com.wellezo.domain.repository.RecordingExportRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ExportDestinationViewModel @Inject constructor(
    private val exports: RecordingExportRepository,
    private val entitlements: EntitlementRepository,
    private val paywall: PremiumPaywallCoordinator,
    @param:ApplicationContext private val context: Context,
) : ViewModel() {
    /**
     * name is the suggested file name, empty for bulk exports; multiple selects the bulk write
     * path.
     */
    data class Pending(val uris: List<String>, val mime: String, val name: String, val multiple: Boolean)

    private val messagesChannel = Channel<String>(Channel.BUFFERED)
    val messages: Flow<String> = messagesChannel.receiveAsFlow()
    private var pending: Pending? = null
    private var writing: Pending? = null

    /**
     * Returns null for ShowError, or when another export is already pending or writing.
     */
    fun begin(event: RecordingExportEvent): Pending? {
        val next = when (event) {
            is RecordingExportEvent.LaunchShareSingle -> Pending(
                listOf(event.contentUri),
                event.mimeType,
                if (event.mimeType == "application/zip") "Elara.zip" else audioName(event.displayName),
                false,
            )
            is RecordingExportEvent.LaunchShareMultiple -> Pending(event.contentUris.toList(), event.mimeType, "", true)
            is RecordingExportEvent.ShowError -> return null
        }
        // A second share while one is in flight is dropped: its prepared files are discarded and
        // nothing replaces the current request.
        if (pending != null || writing != null) exports.discardPreparedExport(next.uris)
        else pending = next
        // The identity check returns next only when it was just stored.
        return next.takeIf { pending === it }
    }

    fun onDestinationSelected(destination: String?) {
        val next = pending ?: return
        pending = null
        // A null destination means the picker was cancelled, so the prepared files are dropped
        // without writing.
        if (destination == null) return exports.discardPreparedExport(next.uris)
        // Set before launching so begin rejects new events while the coroutine runs.
        writing = next
        viewModelScope.launch {
            try {
                // Re-check the export entitlement right before writing.
                val result = if (!entitlements.current().canExport) {
                    ExportDestinationResult.RequiresPremium
                } else if (next.multiple) {
                    exports.writePreparedBulkExport(next.uris, destination)
                } else {
                    // single() throws unless there is exactly one URI; a LaunchShareSingle always
                    // builds a one-element list.
                    exports.writePreparedSingleExport(next.uris.single(), destination)
                }
                when (result) {
                    ExportDestinationResult.RequiresPremium -> paywall.request(PaywallReason.EXPORT)
                    ExportDestinationResult.Saved -> messagesChannel.send(
                        context.localizedString(R.string.export_destination_saved),
                    )
                    is ExportDestinationResult.Failure -> messagesChannel.send(result.message)
                }
            } catch (error: CancellationException) {
                // Rethrown so cancellation on clear is not reported as a failure.
                throw error
            } catch (_: Exception) {
                messagesChannel.send(context.localizedString(R.string.export_destination_failed))
            } finally {
                // Runs after success, failure or cancellation.
                exports.discardPreparedExport(next.uris)
                writing = null
            }
        }
    }

    fun onDestinationPickerFailed() {
        onDestinationSelected(null)
        messagesChannel.trySend(context.localizedString(R.string.export_destination_failed))
    }

    override fun onCleared() {
        // Only pending is discarded here; an active write discards its own files when
        // viewModelScope cancels it and its finally runs.
        pending?.let { exports.discardPreparedExport(it.uris) }
        pending = null
        super.onCleared()
    }

    private fun audioName(value: String): String {
        // Example: "Take 1: A/B.opus" loses ".opus", then ':' and '/' become '_', giving "Take 1_
        // A_B.ogg"; the result is trimmed of spaces and dots and capped at 100 characters, and a
        // blank result becomes "recording.ogg".
        val base = value.removeSuffix(".ogg").removeSuffix(".opus")
            .replace(Regex("[\\\\/:*?\"<>|\\p{Cntrl}]"), "_").trim().trim('.').take(100)
        return (base.ifBlank { "recording" }) + ".ogg"
    }
}
