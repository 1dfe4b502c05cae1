/*
 * Holds one shared composable lambda that draws a back-arrow icon, labelled for accessibility with
 * the common_back string.
 */
package com.wellezo.presentation.screens.legal

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.wellezo.R

object ComposableSingletonsLegalDocumentScreenKt {
    /**
     * The AutoMirrored arrow flips in right-to-left layouts, and being internal keeps the lambda
     * within this module.
     */
    internal val backArrowIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.common_back))
    }
}
