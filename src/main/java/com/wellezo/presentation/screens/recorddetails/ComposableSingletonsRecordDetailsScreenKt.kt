/*
 * Holds the record-details back-arrow icon as one shared composable lambda. The icon has a
 * localized content description and the theme's bright lavender tint, so every caller passes the
 * same instance.
 */
package com.wellezo.presentation.screens.recorddetails

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.wellezo.R
import com.wellezo.presentation.theme.WelleZoColors

internal object ComposableSingletonsRecordDetailsScreenKt {
    @JvmField val backArrowIcon: @Composable (() -> Unit) = @Composable {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.record_details_back), tint = WelleZoColors.lavenderBright)
    }
}
