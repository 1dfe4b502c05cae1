/*
 * Exercises the record details screen with dependencies taken from the app's own graph and
 * recordings made by the conversation repository from a synthetic tone. open builds the details
 * view model and composes the screen, waiting until playback is running, while a collector records
 * every paywall reason. Tests then cover playback controls and neighbours, favourite limit,
 * rename, description and delete, export through the document picker, and the free-tier trim
 * refusal. Helpers find semantics nodes by text or content description and act on them directly,
 * and until polls the main looper while repository work runs on the IO dispatcher.
 */
package com.wellezo.presentation.screens.recorddetails

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.wellezo.data.audio.OpusConversationAudioDecoder
import com.wellezo.data.audio.OpusConversationAudioWriter
import com.wellezo.data.audio.WaveformCache
import com.wellezo.data.database.RecordingDatabase
import com.wellezo.data.export.RecordingExportRepositoryImpl
import com.wellezo.data.repositories.ConversationRecordingRepositoryImpl
import com.wellezo.data.repositories.EntitlementRepositoryImpl
import com.wellezo.data.repositories.PlaybackRepositoryImpl
import com.wellezo.data.repositories.RecordingHistoryRepositoryImpl
import com.wellezo.domain.audio.PcmAudioEditor
import com.wellezo.domain.entitlement.PaywallReason
import com.wellezo.domain.model.PcmAudioSnapshot
import com.wellezo.domain.premium.PremiumPaywallCoordinator
import com.wellezo.domain.usecases.CreateEditedRecordingUseCase
import com.wellezo.domain.usecases.DeleteRecordingsUseCase
import com.wellezo.domain.usecases.ExportRecordingUseCase
import com.wellezo.domain.usecases.ObserveRecordingByIdUseCase
import com.wellezo.domain.usecases.RenameRecordingUseCase
import com.wellezo.domain.usecases.ToggleFavoriteUseCase
import com.wellezo.domain.usecases.UpdateRecordingDescriptionUseCase
import com.wellezo.presentation.export.ExportDestinationViewModel
import com.wellezo.presentation.theme.WelleZoTheme
import com.wellezo.testing.AppGraph
import com.wellezo.testing.ComposeTestSupport
import java.io.File
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Record details through the app's own graph: recordings saved as the recording service saves them (Ogg Opus + row). */
@RunWith(RobolectricTestRunner::class)
class RecordDetailsScreenTest {
    /**
     * Components come from the same graph the app uses, by type or, where several exist, by
     * provider name.
     */
    private val graph = AppGraph()
    private val app = graph.app
    private val history = graph.get<RecordingHistoryRepositoryImpl>()
    private val entitlements = graph.get<EntitlementRepositoryImpl>()
    private val exports = graph.get<RecordingExportRepositoryImpl>()
    private val paywall = graph.get<PremiumPaywallCoordinator>()
    private val playback = graph.get<PlaybackRepositoryImpl>()
    /**
     * Filled by the collector that open starts.
     */
    private val paywallReasons = mutableListOf<PaywallReason>()
    /**
     * Set by the screen's back callback, which deletion triggers.
     */
    private var wentBack = false
    private lateinit var activity: ComponentActivity

    /** Four 3 s conversations an hour apart, titled Talk 1..4; the last three are favourites (the free limit). */
    private val ids: List<Long> = runBlocking {
        // 48_000 samples at 16_000 Hz give 3 s of audio, the duration the screen is expected to
        // show; the sine's amplitude is 6_000.
        val tone = ShortArray(48_000) { (sin(it / 8.0) * 6_000).toInt().toShort() }
        val conversations = graph.get<ConversationRecordingRepositoryImpl>()
        (1..4).forEach { conversations.saveConversation(PcmAudioSnapshot(tone, 16_000), 1_760_000_000_000 + it * 3_600_000L) }
        // Rows are read oldest first, so index 0 is the earliest start and becomes Talk 1, the
        // only one not made a favourite.
        graph.get<RecordingDatabase>("provideRecordingDatabaseProvider").recordingDao().getAllOrderedOldestFirst().map { it.id }.also {
            it.forEachIndexed { index, id -> history.updateRecordingTitle(id, "Talk ${index + 1}"); if (index > 0) history.setRecordingFavorite(id, true) }
        }
    }

    /**
     * The !! fails the test if the row cannot be observed.
     */
    private fun row(index: Int) = runBlocking { history.observeRecordingById(ids[index]).first()!! }

    private fun open(index: Int): RecordDetailsViewModel {
        // Collected on an unconfined dispatcher so the subscription starts at once, before the
        // screen can request a paywall.
        CoroutineScope(Dispatchers.Unconfined).launch { paywall.requests.collect { paywallReasons += it.reason } }
        // Built as the component's view-model part builds it.
        val model = RecordDetailsViewModel(
            SavedStateHandle(mapOf("recordId" to ids[index].toString())), ObserveRecordingByIdUseCase(history), app, playback,
            ToggleFavoriteUseCase(history, entitlements), RenameRecordingUseCase(history), UpdateRecordingDescriptionUseCase(history),
            ExportRecordingUseCase(exports, entitlements), DeleteRecordingsUseCase(history), graph.get<WaveformCache>(),
            CreateEditedRecordingUseCase(
                graph.get<OpusConversationAudioDecoder>(), graph.get<PcmAudioEditor>("bindPcmAudioEditorProvider"),
                graph.get<OpusConversationAudioWriter>(), history, entitlements,
            ),
            paywall,
        )
        // The export effects take their destination view model from the owner: one is built there up front.
        val owner = object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() }
        ViewModelProvider(owner, viewModelFactory { initializer { ExportDestinationViewModel(exports, entitlements, paywall, app) } })[ExportDestinationViewModel::class.java]
        activity = ComposeTestSupport.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                // All four ids are passed as the neighbours, so next and previous move between
                // Talk 1..4.
                WelleZoTheme { RecordDetailsScreen(onBackClick = { wentBack = true }, onCreated = {}, sourceRecordIds = ids.map { it.toString() }, model = model) }
            }
        }
        until { ComposeTestSupport.hasText("Pause") } // prepared and playing on its own
        return model
    }

    @Test
    fun opensAndPlaysWithSeekSpeedAndNeighbours() {
        open(0)
        assertTrue(ComposeTestSupport.hasText("Talk 1"))
        assertTrue(ComposeTestSupport.hasText("Date: ", substring = true))
        assertTrue(ComposeTestSupport.hasText("Duration: 3 s", substring = true))
        // The player was prepared from this row's file.
        assertEquals(row(0).filePath, playback.playbackState.value.sourceFilePath)

        ComposeTestSupport.click("Pause")
        assertFalse(playback.isPlaybackActive.value)
        ComposeTestSupport.click("Play")
        assertTrue(playback.isPlaybackActive.value)
        // Offset 1 from play/pause is the +5 s button.
        clickBesidePlay(1)
        assertEquals(3_006L, playback.playbackState.value.currentPositionMs) // +5 s stops at the end
        // Five seconds back from 3_006 ms leaves under a second even if playback continues.
        clickBesidePlay(-1)
        assertTrue(playback.playbackState.value.currentPositionMs < 1_000) // back from the end (and it may play on)
        // The speed chip sets the player to 1.5.
        ComposeTestSupport.click("1.5×")
        assertEquals(1.5f, playback.playbackState.value.playbackSpeed)

        // Offset 2 is next and loads Talk 2's file; offset -2 is previous.
        clickBesidePlay(2)
        until { ComposeTestSupport.hasText("Talk 2") }
        assertEquals(row(1).filePath, playback.playbackState.value.sourceFilePath)
        clickBesidePlay(-2)
        until { ComposeTestSupport.hasText("Talk 1") }
    }

    @Test
    fun favouriteLimitRenameDescriptionAndDelete() {
        open(0)
        // Three recordings are already favourites, so a fourth is refused.
        ComposeTestSupport.click("Favorite")
        until { ComposeTestSupport.hasText("Favorite limit reached") } // the count is read on the IO dispatcher
        ComposeTestSupport.click("Get Premium")
        assertEquals(listOf(PaywallReason.FAVORITE_LIMIT), paywallReasons)
        // The refused favourite was not stored.
        assertFalse(row(0).isFavorite)

        ComposeTestSupport.click("Rename")
        // A blank title is not saved; Talk 1 stays.
        setText("   ")
        clickLast("Save")
        assertEquals("Talk 1", row(0).title)
        setText("x".repeat(70))
        clickLast("Save")
        // 70 characters are stored as the first 60.
        until { row(0).title == "x".repeat(60) }

        ComposeTestSupport.click("Description")
        setText("y".repeat(600))
        clickLast("Save")
        // 600 characters are stored as 500.
        until { row(0).description.length == 500 } // saved on the IO dispatcher

        ComposeTestSupport.click("Delete")
        // The second Delete is the dialog's confirm button, the last node with that label.
        clickLast("Delete")
        until { wentBack }
        // Only the deleted recording is in the trash.
        assertEquals(listOf(ids[0]), runBlocking { history.observeTrashedRecordings().first().map { it.id } })
    }

    @Test
    fun exportWritesTheRecordingToThePickedDocument() {
        open(0)
        ComposeTestSupport.click("Export")
        // Peeking leaves the recorded request in place, unlike taking the next one.
        until { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.action)
        // The suggested name is the recording's title plus ".ogg".
        assertEquals("Talk 1.ogg", picker.getStringExtra(Intent.EXTRA_TITLE))
        val picked = File(app.filesDir, "picked.ogg")
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        until { ComposeTestSupport.hasText("Export saved.") }
        // The stored path is a Uri string, opened through the content resolver to compare the
        // bytes.
        val original = app.contentResolver.openInputStream(Uri.parse(row(0).filePath))!!.use { it.readBytes() }
        assertArrayEquals(original, picked.readBytes())
    }

    @Test
    fun trimOnTheFreeTierOpensThePaywall() {
        val model = open(0)
        ComposeTestSupport.click("Trim")
        until { paywallReasons.isNotEmpty() }
        // Trimming is refused with the editing reason, and edit mode never starts.
        assertEquals(listOf(PaywallReason.EDIT), paywallReasons)
        assertFalse(model.uiState.value.isEditing)
    }

    /** Room, the MediaStore and the entitlement check work on the IO dispatcher: the main looper is run until [done] (5 s at most). */
    private fun until(done: () -> Boolean) {
        // Up to 250 rounds of a 20 ms sleep and a 16 ms idle; once done() holds, the remaining
        // rounds do nothing.
        repeat(250) { if (!done()) { Thread.sleep(20); ComposeTestSupport.idle(16) } }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done())
    }

    private fun setText(value: String) {
        // The last node with a text-setting action is the field of the most recently opened
        // dialog.
        val node = ComposeTestSupport.nodes().last { SemanticsActions.SetText in it.config }
        node.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        ComposeTestSupport.idle()
    }

    /**
     * Exact match against a node's text or content description, taking the last in tree order.
     */
    private fun clickLast(text: String) = click(ComposeTestSupport.nodes().last { text in it.labels() })

    /** The transport buttons other than play/pause carry no label: previous, -5 s, play, +5 s, next. */
    private fun clickBesidePlay(offset: Int) {
        // Clickable nodes in tree order; the unlabelled transport buttons are expected next to
        // play/pause.
        val buttons = ComposeTestSupport.nodes().filter { SemanticsActions.OnClick in it.config }
        // Offsets from play/pause: -2 previous, -1 back 5 s, +1 forward 5 s, +2 next.
        click(buttons[buttons.indexOfFirst { "Pause" in it.labels() || "Play" in it.labels() } + offset])
    }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!()
        // A 500 ms idle after each click gives the player and view model time to update.
        ComposeTestSupport.idle(500)
    }

    /**
     * Text entries and content descriptions, joined into one list to match against.
     */
    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
}
