/*
 * Holds an icon and string resource ids for a step's title, description and action label.
 */
package com.wellezo.presentation.screens.permissions

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

internal data class PermissionStepContent(
    val icon: ImageVector,
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int,
    @StringRes val actionRes: Int,
)
