package com.wellezo.presentation.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private, so only code in this file can create or read these items.
 */
private data class BottomNavItem(
    val route: String,
    val labelRes: Int,
    val icon: ImageVector
)
