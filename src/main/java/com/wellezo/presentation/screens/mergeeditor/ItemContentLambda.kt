/*
 * Renders one merge-editor row per list index and routes its up and down buttons and its drag
 * gesture into a single onMove(from, to) callback, which always moves the row by exactly one
 * position.
 */
package com.wellezo.presentation.screens.mergeeditor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class ItemContentLambda(
    private val items: List<MergeEditorItem>,
    private val itemsInlined: List<MergeEditorItem>,
    private val onMove: (Int, Int) -> Unit,
) {

    @Composable
    fun LazyItemScope.invoke(index: Int) {
        items[index].let { item ->
            val previousIndex = index - 1
            val nextIndex = index + 1
            MergeEditorRecordingRow(
                index = index,
                item = item,
                canMoveUp = index > 0,
                canMoveDown = index < itemsInlined.lastIndex,
                onMoveUp = { onMove(index, previousIndex) },
                onMoveDown = { onMove(index, nextIndex) },
                // A drag past 48 units in either direction moves the row by one position.
                onDragMove = { deltaY ->
                    when {
                        // A drag moves the row only past the threshold and away from the edge; for
                        // example, deltaY = -60 at index 3 calls onMove(3, 2), but at index 0 it
                        // does nothing.
                        deltaY < -48f && index > 0 -> onMove(
                            index,
                            previousIndex,
                        )

                        deltaY > 48f && index < itemsInlined.lastIndex -> onMove(
                            index,
                            nextIndex,
                        )
                    }
                },
            )
        }
    }

}
