/*
 * Pairs an icon with title and description string resource ids for a denied permission view.
 */
package com.wellezo.presentation.screens.permissions

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

internal data class PermissionDeniedContent(
    val icon: ImageVector,
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int,
)
