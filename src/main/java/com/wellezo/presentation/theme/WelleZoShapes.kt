package com.wellezo.presentation.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object WelleZoShapes {
    val LargePanel = RoundedCornerShape(26.dp)
    val CompactCard = RoundedCornerShape(20.dp)
    /**
     * Half the short side per corner keeps a capsule at any height.
     */
    val PillButton = RoundedCornerShape(percent = 50)
    val IconBadge = CircleShape
}
