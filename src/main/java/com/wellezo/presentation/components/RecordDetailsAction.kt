/*
 * Bundles an action's label resource, icon and click handler, with destructive and active flags
 * defaulting to false.
 */
package com.wellezo.presentation.components

import androidx.compose.ui.graphics.vector.ImageVector

data class RecordDetailsAction(
    val labelRes: Int,
    val icon: ImageVector,
    val onClick: () -> Unit,
    val destructive: Boolean = false,
    val active: Boolean = false,
)
