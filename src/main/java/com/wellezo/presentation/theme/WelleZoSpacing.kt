package com.wellezo.presentation.theme

import androidx.compose.ui.unit.dp

/**
 * Separate from WelleZoDimens; editing one never changes the other.
 */
object WelleZoSpacing {
    val screenHorizontal = 22.dp
    val cardPadding = 18.dp
    val sectionGap = 26.dp
    val cardGap = 12.dp
    val compactGap = 8.dp
    val hairline = 2.dp
}
