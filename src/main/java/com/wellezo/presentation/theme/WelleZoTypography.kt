/*
 * Defines reusable Compose text styles in a singleton, each fixing font size, weight and line
 * height in sp.
 */
package com.wellezo.presentation.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object WelleZoTypography {
    val displayHeading = TextStyle(
        fontSize = 34.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 40.sp,
    )

    val sectionHeading = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 30.sp,
    )

    val cardTitle = TextStyle(
        fontSize = 19.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 24.sp,
    )

    val body = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 23.sp,
    )

    val supporting = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 20.sp,
    )

    /**
     * Same 16 sp size as body, but SemiBold with a 20 sp line height instead of 23 sp.
     */
    val buttonLabel = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 20.sp,
    )

    val cardSubtitle = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 20.sp,
    )

    /**
     * Matches cardSubtitle's 15 sp size and 20 sp line height, differing only in weight.
     */
    val listTitle = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 20.sp,
    )

    /**
     * Line height equals the 26 sp font size, so the text gets no extra vertical leading.
     */
    val calendarNavigationIcon = TextStyle(
        fontSize = 26.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 26.sp,
    )
}
