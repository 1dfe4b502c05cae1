/*
 * Holds shared Compose shapes: two corner radii, a pill whose corners are half the element's size,
 * and a circle.
 */
package com.wellezo.presentation.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object WelleZoShapes {
    val largePanel = RoundedCornerShape(26.dp)
    val compactCard = RoundedCornerShape(20.dp)
    val pillButton = RoundedCornerShape(percent = 50)
    val iconBadge = CircleShape
}
