package com.wellezo.presentation.screens.recorddetails

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.wellezo.presentation.export.ExportDestinationViewModel
import com.wellezo.data.audio.WaveformCache
import com.wellezo.domain.audio.ConversationAudioDecoder
import com.wellezo.domain.audio.ConversationAudioWriter
import com.wellezo.domain.audio.PcmAudioEditor
import com.wellezo.domain.entitlement.EntitlementPolicy
import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.entitlement.PaywallReason
import com.wellezo.domain.entities.Recording
import com.wellezo.domain.model.PlaybackState
import com.wellezo.domain.model.SavedConversationAudio
import com.wellezo.domain.premium.PremiumPaywallCoordinator
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.PlaybackRepository
import com.wellezo.domain.repository.RecordingExportRepository
import com.wellezo.domain.repository.RecordingHistoryRepository
import com.wellezo.domain.usecases.CreateEditedRecordingUseCase
import com.wellezo.domain.usecases.DeleteRecordingsUseCase
import com.wellezo.domain.usecases.ExportRecordingUseCase
import com.wellezo.domain.usecases.ObserveRecordingByIdUseCase
import com.wellezo.domain.usecases.RenameRecordingUseCase
import com.wellezo.domain.usecases.ToggleFavoriteUseCase
import com.wellezo.domain.usecases.UpdateRecordingDescriptionUseCase
import com.wellezo.presentation.theme.WelleZoTheme
import com.wellezo.testing.ComposeTestSupport
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecordDetailsScreenTest {
    private val history = History((1L..4L).map { recording(it, "Talk $it", favorite = it > 1) })
    private val playback = Playback()
    private val paywall = PremiumPaywallCoordinator()
    private val paywallReasons = mutableListOf<PaywallReason>()
    private var wentBack = false

    private fun open(id: Long, sourceIds: List<String> = listOf("1", "2")): RecordDetailsViewModel {
        CoroutineScope(Dispatchers.Unconfined).launch { paywall.requests.collect { paywallReasons += it.reason } }
        val free = object : EntitlementRepository by unused() {
            override val entitlement = flowOf(EntitlementPolicy.snapshot(EntitlementTier.FREE, null, null, false))
            override suspend fun current() = EntitlementPolicy.snapshot(EntitlementTier.FREE, null, null, false)
        }
        val decoder: ConversationAudioDecoder = unused()
        val editor: PcmAudioEditor = unused()
        val writer: ConversationAudioWriter = unused()
        val exports: RecordingExportRepository = unused()
        val model = RecordDetailsViewModel(
            SavedStateHandle(mapOf("recordId" to id.toString())), ObserveRecordingByIdUseCase(history),
            RuntimeEnvironment.getApplication(), playback, ToggleFavoriteUseCase(history, free), RenameRecordingUseCase(history),
            UpdateRecordingDescriptionUseCase(history), ExportRecordingUseCase(exports, free), DeleteRecordingsUseCase(history),
            WaveformCache(RuntimeEnvironment.getApplication(), decoder, editor),
            CreateEditedRecordingUseCase(decoder, editor, writer, history, free), paywall,
        )
        // The export effects take their destination view model from the owner: one is built there up front.
        val owner = object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() }
        ViewModelProvider(owner, viewModelFactory { initializer { ExportDestinationViewModel(exports, free, paywall, RuntimeEnvironment.getApplication()) } })[ExportDestinationViewModel::class.java]
        ComposeTestSupport.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                WelleZoTheme { RecordDetailsScreen(onBackClick = { wentBack = true }, onCreated = {}, sourceRecordIds = sourceIds, model = model) }
            }
        }
        return model
    }

    @Test
    fun opensAndPlaysWithSeekSpeedAndNeighbours() {
        open(1)
        assertTrue(ComposeTestSupport.hasText("Talk 1"))
        assertTrue(ComposeTestSupport.hasText("Date: ", substring = true))
        assertTrue(ComposeTestSupport.hasText("Duration: ", substring = true))
        assertEquals(listOf("prepare /r/1.ogg", "play"), playback.calls)

        ComposeTestSupport.click("Pause")
        ComposeTestSupport.click("Play")
        clickBesidePlay(-1)
        ComposeTestSupport.click("1.5×")
        assertEquals(listOf("pause", "play", "seekBy -5000", "speed 1.5"), playback.calls.drop(2))

        clickBesidePlay(2)
        assertTrue(ComposeTestSupport.hasText("Talk 2"))
        assertEquals("prepare /r/2.ogg", playback.calls[playback.calls.size - 2])
    }

    @Test
    fun favouriteLimitRenameDescriptionAndDelete() {
        open(1)
        ComposeTestSupport.click("Favorite")
        ComposeTestSupport.find("Favorite limit reached")
        ComposeTestSupport.click("Get Premium")
        assertEquals(listOf(PaywallReason.FAVORITE_LIMIT), paywallReasons)

        ComposeTestSupport.click("Rename")
        setText("   ")
        clickLast("Save")
        assertEquals("Talk 1", history.items.value.getValue(1).title)
        setText("x".repeat(70))
        clickLast("Save")
        assertEquals("x".repeat(60), history.items.value.getValue(1).title)

        ComposeTestSupport.click("Description")
        setText("y".repeat(600))
        clickLast("Save")
        assertEquals(500, history.items.value.getValue(1).description.length)

        ComposeTestSupport.click("Delete")
        clickLast("Delete")
        assertFalse(1L in history.items.value)
        assertTrue(wentBack)
    }

    @Test
    fun trimOnTheFreeTierOpensThePaywall() {
        val model = open(1)
        ComposeTestSupport.click("Trim")
        assertEquals(listOf(PaywallReason.EDIT), paywallReasons)
        assertFalse(model.uiState.value.isEditing)
    }

    private fun setText(value: String) {
        val node = ComposeTestSupport.nodes().last { SemanticsActions.SetText in it.config }
        node.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        ComposeTestSupport.idle()
    }

    private fun clickLast(text: String) = click(ComposeTestSupport.nodes().last { text in it.labels() })

    /** The transport buttons other than play/pause carry no label: previous, -5 s, play, +5 s, next. */
    private fun clickBesidePlay(offset: Int) {
        val buttons = ComposeTestSupport.nodes().filter { SemanticsActions.OnClick in it.config }
        click(buttons[buttons.indexOfFirst { "Pause" in it.labels() || "Play" in it.labels() } + offset])
    }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!()
        ComposeTestSupport.idle(500)
    }

    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun recording(id: Long, title: String, favorite: Boolean) = Recording(
        id = id, title = title, filePath = "/r/$id.ogg", startedAtEpochMillis = 0, endedAtEpochMillis = 65_000,
        durationMs = 65_000, fileSizeBytes = 1, isFavorite = favorite, description = "", recordingMode = null,
        isUnassignedFromHourGroup = false, deletedAt = null, deletionReason = null,
    )

    private class Playback : PlaybackRepository {
        val calls = mutableListOf<String>()
        override val playbackState = MutableStateFlow(PlaybackState())
        override val isPlaybackActive = MutableStateFlow(false)
        override suspend fun prepare(filePath: String) { calls += "prepare $filePath" }
        override fun play() { calls += "play"; playbackState.update { it.copy(isPlaying = true) } }
        override fun pause() { calls += "pause"; playbackState.update { it.copy(isPlaying = false) } }
        override fun seekTo(positionMs: Long) { calls += "seekTo $positionMs" }
        override fun seekBy(offsetMs: Long) { calls += "seekBy $offsetMs" }
        override fun setPlaybackSpeed(speed: Float) { calls += "speed $speed"; playbackState.update { it.copy(playbackSpeed = speed) } }
        override fun release() = Unit
    }

    /** The record-details part of the history repository over a map; the rest is never reached from here. */
    private class History(list: List<Recording>) : RecordingHistoryRepository by unused() {
        val items = MutableStateFlow(list.associateBy { it.id })
        override fun observeRecordingById(id: Long) = items.map { it[id] }
        override suspend fun getFavoriteCount() = items.value.values.count { it.isFavorite }
        override suspend fun setRecordingFavorite(id: Long, isFavorite: Boolean) = edit(id) { it.copy(isFavorite = isFavorite) }
        override suspend fun updateRecordingTitle(id: Long, title: String) = edit(id) { it.copy(title = title) }
        override suspend fun updateRecordingDescription(id: Long, description: String) = edit(id) { it.copy(description = description) }
        override suspend fun deleteRecordings(ids: Collection<Long>) = items.update { it - ids.toSet() }
        private fun edit(id: Long, change: (Recording) -> Recording) = items.update { it + (id to change(it.getValue(id))) }
    }
}

/** A stand-in whose every member fails: for the parts a test never reaches. */
private inline fun <reified T : Any> unused(): T = java.lang.reflect.Proxy.newProxyInstance(
    T::class.java.classLoader, arrayOf(T::class.java),
) { _, method, _ -> throw UnsupportedOperationException(method.name) } as T
