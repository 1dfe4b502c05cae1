package com.wellezo.testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/** Compose UI under Robolectric without compose ui-test: semantics nodes of every window, found by text and clicked. */
object ComposeTestSupport {
    fun setContent(content: @Composable () -> Unit): ComponentActivity {
        restartUiDispatcher()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        idle()
        return activity
    }

    /**
     * Robolectric drops the main looper's queue between tests, and with it a dispatch that Compose's process-wide UI
     * dispatcher had posted: its "scheduled" flags stay set and it never runs again, so the next test's screen stays
     * blank. Called before a test's first screen: clears the flags and dispatches once, which runs what is queued.
     */
    fun restartUiDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach {
            AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(dispatcher, false)
        }
        dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
    }

    /** Runs the main looper (recomposition, effects, frames) for [millis] of fake time. */
    fun idle(millis: Long = 100) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat((millis / 16).toInt().coerceAtLeast(1)) { looper.idleFor(Duration.ofMillis(16)) }
        looper.idle()
    }

    fun nodes(): List<SemanticsNode> = roots().flatMap {
        // Robolectric draws no frames by itself: lay the tree out so that new content is placed and has semantics.
        it.measureAndLayoutForTest()
        tree(it.semanticsOwner.rootSemanticsNode)
    }

    fun texts(): List<String> = nodes().flatMap { it.labels() }

    fun hasText(text: String, substring: Boolean = false): Boolean =
        texts().any { if (substring) it.contains(text) else it == text }

    fun find(text: String, substring: Boolean = false): SemanticsNode =
        nodes().firstOrNull { node -> node.labels().any { if (substring) it.contains(text) else it == text } }
            ?: fail("No node with \"$text\"; on screen: ${texts()}") as Nothing

    /** Clicks the node with [text] (or its nearest clickable ancestor) and lets the UI settle. */
    fun click(text: String, substring: Boolean = false, settleMillis: Long = 500) {
        var node: SemanticsNode? = find(text, substring)
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        val action = node?.config?.get(SemanticsActions.OnClick)?.action ?: fail("\"$text\" is not clickable") as Nothing
        action()
        idle(settleMillis)
    }

    /** Types [value] into the text field found by [text] (its label, placeholder or current value). */
    fun input(text: String, value: String) {
        var node: SemanticsNode? = find(text, substring = true)
        while (node != null && SemanticsActions.SetText !in node.config) node = node.parent
        val action = node?.config?.get(SemanticsActions.SetText)?.action ?: fail("\"$text\" takes no text") as Nothing
        action(AnnotatedString(value))
        idle()
    }

    private fun SemanticsNode.labels(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { tree(it) }

    private fun roots(): List<RootForTest> {
        val views: List<View> = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews")
        return views.filter { it.isShown }.flatMap { collect(it) }
    }

    private fun collect(view: View): List<RootForTest> = when {
        view is RootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
        else -> emptyList()
    }
}
