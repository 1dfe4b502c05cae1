/*
 * Drives the history screen end to end under Robolectric: each test saves recordings through the
 * real history repository over Room, composes HistoryScreen around a HistoryViewModel built from
 * that repository, then acts on semantics nodes and checks both the screen's text and the stored
 * rows. Work flows as save, then open or openDayA, then tap, longClick or clickLast, each of which
 * settles the main looper before the next step. Room, DataStore and exports run on other threads,
 * so await, eventually and picker poll until a result shows. Record-open and merge callbacks land
 * in lists, and the paywall coordinator's last reason shows when a premium action was refused.
 */
package com.wellezo.presentation.screens.history

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.content.FileProvider
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.wellezo.R
import com.wellezo.data.database.RecordingDatabase
import com.wellezo.data.export.RecordingExportRepositoryImpl
import com.wellezo.data.history.HistoryRefreshTelemetry
import com.wellezo.data.payment.DeviceTrialIdentity
import com.wellezo.data.repositories.EntitlementRepositoryImpl
import com.wellezo.data.repositories.PlaybackRepositoryImpl
import com.wellezo.data.repositories.RecordingHistoryRepositoryImpl
import com.wellezo.data.storage.EntitlementPreferencesDataStore
import com.wellezo.data.storage.RecordingStorage
import com.wellezo.di.DatabaseModule
import com.wellezo.di.PaymentModule
import com.wellezo.domain.audio.ConversationAudioDecoder
import com.wellezo.domain.audio.ConversationAudioWriter
import com.wellezo.data.audio.PcmAudioEditorImpl
import com.wellezo.domain.usecases.CreateEditedRecordingUseCase
import com.wellezo.domain.usecases.ObserveRecordingByIdUseCase
import com.wellezo.presentation.screens.mergeeditor.MergeEditorScreen
import com.wellezo.presentation.screens.mergeeditor.MergeEditorViewModel
import androidx.lifecycle.SavedStateHandle
import com.wellezo.domain.entitlement.PaywallReason
import com.wellezo.domain.history.HistoryCalendarPresentationPolicy
import com.wellezo.domain.model.SavedConversationAudio
import com.wellezo.domain.premium.PremiumPaywallCoordinator
import com.wellezo.domain.usecases.DeleteRecordingsUseCase
import com.wellezo.domain.usecases.ExportRecordingFoldersUseCase
import com.wellezo.domain.usecases.ExportSelectedRecordingsUseCase
import com.wellezo.domain.usecases.ObserveAllFavoriteRecordingsUseCase
import com.wellezo.domain.usecases.ObserveDatesWithRecordingsUseCase
import com.wellezo.domain.usecases.ObserveRecordingsByDateUseCase
import com.wellezo.presentation.export.ExportDestinationViewModel
import com.wellezo.presentation.theme.WelleZoTheme
import com.wellezo.testing.ComposeTestSupport
import java.io.File
import java.lang.reflect.Proxy
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** History jobs through the real screen, view model and repositories over Room, on the free tier. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class HistoryScreenTest {
    /**
     * Fields are built per test instance, so each test gets its own database, storage and
     * repositories over the application Robolectric creates for it.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val database: RecordingDatabase = DatabaseModule.provideRecordingDatabase(app)
    private val dao = DatabaseModule.provideRecordingDao(database)
    private val storage = RecordingStorage(app)
    /**
     * The DataStore file is created and deleted at once, so preferences start with no stored file
     * and every test begins from the default entitlement state.
     */
    private val entitlement = EntitlementRepositoryImpl(
        EntitlementPreferencesDataStore(PreferenceDataStoreFactory.create { File.createTempFile("entitlement", ".preferences_pb").apply { delete() } }),
        PaymentModule.providePaymentBackendApi(),
        DeviceTrialIdentity(app),
    )
    // Only permanent deletion reaches the writer; the history screen only moves rows to the trash.
    private val writer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConversationAudioWriter::class.java)) { _, m, _ ->
        error("unused: ${m.name}")
    } as ConversationAudioWriter
    /**
     * Repository work is dispatched on Dispatchers.IO, off the main looper, which is why the
     * helpers below poll instead of reading results straight after a tap.
     */
    private val history = RecordingHistoryRepositoryImpl(app, dao, entitlement, writer, HistoryRefreshTelemetry(), Dispatchers.IO, storage)
    private val exports = RecordingExportRepositoryImpl(app, entitlement, dao, storage)
    private val playback = PlaybackRepositoryImpl(app, storage)
    /**
     * Premium refusals are observed through this coordinator's lastReason, which the merge tests
     * poll.
     */
    private val paywall = PremiumPaywallCoordinator()
    /**
     * Each onRecordClick call appends the tapped id and the ids passed with it; the browsing test
     * expects exactly one entry.
     */
    private val opened = mutableListOf<Pair<String, List<String>>>()
    /**
     * Filled only if the screen calls onMergeClick; the free-tier merge test expects it to stay
     * empty.
     */
    private val merged = mutableListOf<List<String>>()
    /**
     * Assigned by open or by the merge editor test; settle and picker read it, so neither may run
     * before content is set.
     */
    private lateinit var activity: ComponentActivity

    /** A day in last month's first shown week (where "previous month" lands) and a second recorded day in that week. */
    private val dayA = HistoryCalendarPresentationPolicy.selectedDateForVisibleMonth(LocalDate.now(), YearMonth.now().minusMonths(1))
    /**
     * The first day of dayA's week that is not dayA; first throws if that week holds no other day.
     */
    private val dayB = HistoryCalendarPresentationPolicy.selectedWeek(dayA).first { it != dayA }
    /**
     * Never given a recording by any test, so its calendar cell should offer no click.
     */
    private val emptyDay = HistoryCalendarPresentationPolicy.selectedWeek(dayA).last { it != dayA && it != dayB }

    /**
     * Releases the player and closes the Room database each test opened.
     */
    @After
    fun close() {
        playback.release()
        database.close()
    }

    /** Saves a recording as the app does: a file under recordings/ and its row, then the user's title. */
    init {
        // FileProvider keeps its roots per process; each Robolectric test has its own cache dir.
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache").clear()
        // A recording today, so the screen opens on a list (its 16:00 folder) before browsing.
        save("Today", LocalDate.now(), 16)
    }

    /**
     * The file content is the title's bytes, so an exported copy can be checked by reading its
     * text back; spaces become underscores only in the file name. The start time is day at hour:05
     * local time, so hour 9 lands in the "09:00 — 09:59" folder; the duration passed is 61_000 ms.
     * Returns the id saveRecording gives back, after the title and optional favourite are applied
     * to it.
     */
    private fun save(title: String, day: LocalDate, hour: Int, favourite: Boolean = false): Long = runBlocking {
        val file = File(storage.directory("recordings"), "$title.ogg".replace(' ', '_')).apply { writeBytes(title.toByteArray()) }
        val startedAt = day.atTime(hour, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        history.saveRecording(SavedConversationAudio(file.path, startedAt, 61_000)).also {
            history.updateRecordingTitle(it, title)
            if (favourite) history.setRecordingFavorite(it, true)
        }
    }

    /**
     * Builds the view model by hand from the test's repositories instead of through a dependency
     * graph.
     */
    private fun open(): HistoryViewModel {
        val model = HistoryViewModel(
            ObserveRecordingsByDateUseCase(history), ObserveAllFavoriteRecordingsUseCase(history),
            ObserveDatesWithRecordingsUseCase(history), ExportSelectedRecordingsUseCase(exports, entitlement),
            DeleteRecordingsUseCase(history), playback, paywall, entitlement, HistoryRefreshTelemetry(), history,
            ExportRecordingFoldersUseCase(exports, entitlement),
        )
        // A fresh store owner, provided to the composition below, holds an
        // ExportDestinationViewModel created up front with this test's repositories, so lookups
        // through LocalViewModelStoreOwner receive that instance.
        val owner = object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() }
        ViewModelProvider(owner, viewModelFactory { initializer { ExportDestinationViewModel(exports, entitlement, paywall, app) } })[ExportDestinationViewModel::class.java]
        activity = ComposeTestSupport.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                // The callbacks only record their arguments; nothing navigates.
                WelleZoTheme { HistoryScreen(onRecordClick = { id, ids -> opened += id to ids }, onMergeClick = { merged += it }, viewModel = model) }
            }
        }
        return model
    }

    /**
     * Compose measures changed lazy lists in its draw pass, which nothing runs here: measure the
     * roots as Compose's own test rule does, then idle.
     */
    private fun settle(millis: Long = 100) {
        // First lets pending work on the main looper run for the given time.
        ComposeTestSupport.idle(millis)
        // Measures and lays out every Compose root under the window, so lazy lists that changed
        // compose their new items.
        roots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }
        // One more short idle lets work posted by that layout pass run.
        ComposeTestSupport.idle(16)
    }

    /**
     * Every tap is followed by a 100 ms settle, so the next lookup sees the updated tree.
     */
    private fun tap(text: String, substring: Boolean = false) {
        ComposeTestSupport.click(text, substring)
        settle()
    }

    /**
     * Depth-first walk of the view tree; a view that is itself a RootForTest is taken and not
     * searched further.
     */
    private fun roots(view: android.view.View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Room, DataStore and the export run on their own threads: lets the main looper run until [done] (or 5 s pass). */
    private fun <T> eventually(get: () -> T?): T? {
        // The deadline is wall-clock time because the awaited work runs on real background
        // threads.
        val end = System.currentTimeMillis() + 5_000
        var value = get()
        // Null means "not yet": callers map a false condition to null with takeIf, so polling
        // continues until it holds.
        while (value == null && System.currentTimeMillis() < end) {
            // The real sleep gives background threads time; settle(20) then runs whatever they
            // posted to the main looper.
            Thread.sleep(20)
            settle(20)
            value = get()
        }
        // After 5 s without a value this returns null instead of failing; callers decide what that
        // means.
        return value
    }

    /**
     * The wait itself never fails; the find that follows is the step expected to fail when the
     * text never appeared.
     */
    private fun await(text: String) {
        eventually { ComposeTestSupport.hasText(text, substring = true).takeIf { it } }
        ComposeTestSupport.find(text, substring = true)
    }

    /**
     * Robolectric's nextStartedActivityForResult consumes the recorded request, so each picker can
     * be taken only once; on timeout the error lists the texts on screen.
     */
    private fun picker() = eventually { shadowOf(activity).nextStartedActivityForResult } ?: error("no picker; on screen: ${ComposeTestSupport.texts()}")

    /** Opens the screen on day A with its 09:00 folder expanded. */
    private fun openDayA(): HistoryViewModel = open().also {
        // The 16:00 folder comes from today's recording saved in init, which proves the first list
        // has loaded.
        await("16:00 — 16:59")
        // The "‹" arrow goes back one month, where the calendar selects dayA.
        tap("‹")
        await("09:00 — 09:59")
        // Folders start collapsed; expanding 09:00 shows rows saved with hour 9.
        tap("09:00 — 09:59", substring = true)
    }

    /**
     * The full localized date in the default locale is the text each calendar cell carries, so
     * label(dayB) finds dayB's cell.
     */
    private fun label(day: LocalDate) = day.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(Locale.getDefault()))
    private fun dayCell(day: LocalDate) = ComposeTestSupport.find(label(day))

    /** Clicks the last node labelled [text] (or its nearest clickable ancestor). */
    private fun clickLast(text: String) {
        // Matches a text element exactly and takes the last such node in tree order, which reaches
        // a dialog's or chip's label when the same text also appears earlier.
        var node: SemanticsNode? = ComposeTestSupport.nodes().last { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
        }
        // Climbs from the text node to the nearest ancestor that holds the click action.
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        // Throws if no ancestor is clickable.
        node!!.config[SemanticsActions.OnClick].action!!()
        settle(500)
    }

    private fun longClick(text: String) {
        // Matched by substring, so "Call A1 (" finds the row; the climb then reaches the node
        // holding the long-click action.
        var node: SemanticsNode? = ComposeTestSupport.find(text, substring = true)
        while (node != null && SemanticsActions.OnLongClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnLongClick].action!!()
        // Waits longer than a plain tap to let selection mode settle.
        settle(500)
    }

    /**
     * Reads the repository directly, taking the first emission of the day's flow, to check stored
     * state apart from the screen.
     */
    private fun titles(day: LocalDate) = runBlocking { history.observeRecordingsByDate(day).first().map { it.title } }
    private fun trashed() = runBlocking { history.observeTrashedRecordings().first().map { it.title } }

    @Test
    fun browsesMonthPicksRecordedDayShowsFavouritesAndOpensRecord() {
        // A1 and A2 share dayA's 09:00 folder and only A2 is a favourite; B sits in dayB's 14:00
        // folder and is a favourite too.
        val a1 = save("Call A1", dayA, 9)
        val a2 = save("Call A2", dayA, 9, favourite = true)
        save("Call B", dayB, 14, favourite = true)
        openDayA()
        // Rows are matched by title followed by " (" as a substring.
        await("Call A1 (")
        await("Call A2 (")
        // Recorded days can be picked; a day without recordings cannot.
        assertTrue(SemanticsActions.OnClick in dayCell(dayB).config)
        assertFalse(SemanticsActions.OnClick in dayCell(emptyDay).config)
        // Picking dayB replaces the list with dayB's folders, collapsed again.
        tap(label(dayB))
        await("14:00 — 14:59")
        tap("14:00 — 14:59", substring = true)
        await("Call B (")
        // dayA's rows are gone once dayB is shown.
        assertFalse(ComposeTestSupport.hasText("Call A1 (", substring = true))

        // Favourites of the day, then every favourite (the "All" chip under the month title).
        tap(label(dayA))
        // On dayA the favourites filter leaves only A2.
        tap("Favorites")
        // Waits for A1 to vanish: hasText true becomes null and polling goes on, while false
        // passes takeIf { !it } and ends the wait.
        eventually { ComposeTestSupport.hasText("Call A1 (", substring = true).takeIf { !it } }
        await("Call A2 (")
        assertFalse(ComposeTestSupport.hasText("Call A1 (", substring = true))
        // The last "All" node is the chip under the month title, widening favourites to every day,
        // so dayB's B appears.
        clickLast("All")
        await("Call B (")

        // Back to the unfiltered list, where the hour folder must be expanded again before a row
        // can be tapped.
        tap("All")
        await("09:00 — 09:59")
        tap("09:00 — 09:59", substring = true)
        await("Call A1 (")
        tap("Call A1 (", substring = true)
        // The tapped row's id comes first, converted to its string form.
        assertEquals(a1.toString(), opened.single().first)
        // The second value holds the ids of dayA's listed rows, compared as a set so their order
        // does not matter.
        assertEquals(setOf(a1.toString(), a2.toString()), opened.single().second.toSet())
    }

    @Test
    fun deletesSelectedKeepingFavouritesAndExportsOneToThePickedFile() {
        save("Call A1", dayA, 9)
        save("Call A2", dayA, 9, favourite = true)
        openDayA()
        // The long press starts a selection with A1, and the plain tap on A2 adds it.
        longClick("Call A1 (")
        tap("Call A2 (", substring = true)
        tap(app.getString(R.string.history_selection_delete))
        // The confirm button is the last node with that label, inside the dialog.
        clickLast(app.getString(R.string.trash_delete))
        // Of the two selected, the favourite A2 is kept, so one row moves to the trash.
        await("1 recording moved to the trash. 1 favorite kept.")
        // Checked in the repository as well: A1 is in the trash and only A2 remains on dayA.
        assertEquals(listOf("Call A1"), trashed())
        assertEquals(listOf("Call A2"), titles(dayA))

        // Export is free: the file goes through the create-document picker into the chosen file.
        longClick("Call A2 (")
        tap(app.getString(R.string.history_selection_export_short))
        // Fails with the on-screen texts if no picker request shows within 5 s.
        val picker = picker()
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)
        // The suggested name uses the title with its space ("Call A2.ogg") even though save named
        // the file Call_A2.ogg.
        assertEquals("Call A2.ogg", picker.intent.getStringExtra(Intent.EXTRA_TITLE))
        val target = File(app.cacheDir, "picked.ogg")
        // Answers the picker as the system would, with a file Uri under the cache dir as the
        // chosen document.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        await("Export saved.")
        // The picked file holds exactly the bytes save wrote, the title text.
        assertEquals("Call A2", target.readText())
    }

    @Test
    fun mergeOnTheFreeTierAsksForThePaywall() {
        save("Call A1", dayA, 9)
        save("Call A2", dayA, 9)
        openDayA()
        longClick("Call A1 (")
        tap("Call A2 (", substring = true)
        // Two rows are selected, then merge is chosen from the selection bar.
        tap(app.getString(R.string.history_selection_merge))
        // The screen's texts form the failure message; eventually returns the first non-null
        // lastReason.
        assertEquals(ComposeTestSupport.texts().toString(), PaywallReason.MERGE, eventually { paywall.lastReason })
        // The refusal happens before onMergeClick, so no merge is handed on.
        assertTrue(merged.isEmpty())
    }

    @Test
    fun folderModeExportsHourAsZipAndDeletesItKeepingFavourites() {
        save("Call A1", dayA, 9)
        save("Call A2", dayA, 9, favourite = true)
        // openDayA is not used because this test long-presses the folder header itself instead of
        // expanding it.
        open()
        await("16:00 — 16:59")
        tap("‹")
        await("09:00 — 09:59")
        // Long-pressing the folder header selects the whole hour, A1 and A2 together.
        longClick("09:00 — 09:59")
        tap(app.getString(R.string.history_selection_export_short))
        val picker = picker()
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)
        assertEquals("Elara.zip", picker.intent.getStringExtra(Intent.EXTRA_TITLE))
        // A cancelled picker returns no data and writes nothing.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        settle()

        // The selection survives the cancelled export, so delete acts on the same hour folder.
        tap(app.getString(R.string.history_selection_delete))
        clickLast(app.getString(R.string.history_favorites_delete_selected_confirm))
        // Counts for the hour: A1 deleted, the favourite A2 kept, none failed.
        await("Deleted: 1. Favorites kept: 1. Failed: 0.")
        assertEquals(listOf("Call A1"), trashed())
    }

    @Test
    fun sequentialPlaybackStartsStepsChangesSpeedAndStops() {
        // Three rows in one 09:00 folder form the playback sequence.
        listOf("Call A1", "Call A2", "Call A3").forEach { save(it, dayA, 9) }
        openDayA()
        // The play-from-here button is found through its content description and its click action
        // is invoked directly; the first match is the first row's.
        ComposeTestSupport.nodes().first { app.getString(R.string.history_record_play_from_here) in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
            .config[SemanticsActions.OnClick].action!!()
        // The counter reads "position of total", here the first of three rows.
        await("1 of 3")
        tap("Next recording")
        await("2 of 3")
        tap("Previous recording")
        await("1 of 3")
        // One tap on the speed control moves it from 1x to 2x, which the player state confirms.
        tap("Playback speed 1x")
        await("2x")
        assertEquals(2f, playback.playbackState.value.playbackSpeed)
        tap("Stop playback")
        // Stopping hides the counter and returns the player to speed 1.
        assertFalse(ComposeTestSupport.hasText("1 of 3"))
        assertEquals(1f, playback.playbackState.value.playbackSpeed)
    }

    @Test
    fun mergeEditorReordersAndOnTheFreeTierAnswersCreateWithThePaywall() {
        val a = save("Call A1", dayA, 9)
        // Saved an hour apart, so a and b sit in different folders; the editor gets them by id
        // instead.
        val b = save("Call A2", dayA, 10)
        // Merge is premium-gated before any decoding, so the decoder is never reached on the free tier.
        val decoder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConversationAudioDecoder::class.java)) { _, m, _ -> error("unused: ${m.name}") } as ConversationAudioDecoder
        // The ids reach the editor as one comma-joined string in the saved state, in the order a
        // then b.
        val model = MergeEditorViewModel(
            SavedStateHandle(mapOf("recordIds" to "$a,$b")), app, ObserveRecordingByIdUseCase(history),
            CreateEditedRecordingUseCase(decoder, PcmAudioEditorImpl(), writer, history, entitlement), paywall,
        )
        // The editor replaces the history screen in the activity used by the helpers.
        activity = ComposeTestSupport.setContent { WelleZoTheme { MergeEditorScreen(onBackClick = {}, onCreated = {}, viewModel = model) } }
        await("Call A2")
        tap(app.getString(R.string.merge_editor_move_down))
        // One move-down changes the order from a, b to b, a.
        assertEquals(listOf(b, a), model.uiState.value.items.map { it.id })
        tap(app.getString(R.string.merge_editor_create))
        // Creating asks for confirmation first; the confirm label is the last matching node, in
        // the dialog.
        clickLast(app.getString(R.string.record_details_dialog_confirm))
        assertEquals(PaywallReason.MERGE, eventually { paywall.lastReason })
        // Both originals remain unchanged and no new recording was stored for dayA.
        assertEquals(listOf("Call A1", "Call A2"), titles(dayA))
    }
}
