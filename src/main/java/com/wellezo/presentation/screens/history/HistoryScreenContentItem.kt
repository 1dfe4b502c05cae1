/*
 * A lazy-list item extension that renders only the supplied header composable.
 */
package com.wellezo.presentation.screens.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.HistoryScreenContent(
    header: @Composable () -> Unit,
) {
    header()
}
