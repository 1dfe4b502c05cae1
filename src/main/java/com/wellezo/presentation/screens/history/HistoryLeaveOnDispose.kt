/*
 * Calls the model's onLeavingScreen when this composable leaves composition or its model key
 * changes.
 */
package com.wellezo.presentation.screens.history

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

@Composable
internal fun HistoryLeaveOnDispose(model: HistoryViewModel) {
    DisposableEffect(model) {
        onDispose { model.onLeavingScreen() }
    }
}
