package com.wellezo.presentation.theme

import androidx.compose.ui.unit.dp

/**
 * Separate from WelleZoDimens; editing one never changes the other.
 */
object WelleZoSpacing {
    val ScreenHorizontal = 22.dp
    val CardPadding = 18.dp
    val SectionGap = 26.dp
    val CardGap = 12.dp
    val CompactGap = 8.dp
}
