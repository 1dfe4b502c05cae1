package com.wellezo.presentation.screens.home

import androidx.annotation.StringRes

private data class HomeStateContent(
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
)
