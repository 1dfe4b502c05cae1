/*
 * Pairs the title and subtitle string resources for a home-screen state.
 */
package com.wellezo.presentation.screens.home

import androidx.annotation.StringRes

internal data class HomeStateContent(
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
)
