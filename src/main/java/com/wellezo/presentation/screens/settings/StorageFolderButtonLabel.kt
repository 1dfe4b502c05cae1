/*
 * Picks the label for the recording folder button: the change wording when a custom folder is set,
 * otherwise the choose wording.
 */
package com.wellezo.presentation.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.wellezo.R

/**
 * The RowScope receiver means it can only be called inside a row scope, such as a button's
 * content.
 */
@Composable
internal fun RowScope.StorageFolderButtonLabel(hasCustomFolder: Boolean) {
    Text(
        text = stringResource(
            if (hasCustomFolder) {
                R.string.recording_folder_change
            } else {
                R.string.recording_folder_choose
            },
        ),
    )
}
