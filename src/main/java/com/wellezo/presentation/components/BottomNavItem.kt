/*
 * Pairs a navigation route with a label resource and an icon.
 */
package com.wellezo.presentation.components

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavItem(
    val route: String,
    val labelRes: Int,
    val icon: ImageVector
)
