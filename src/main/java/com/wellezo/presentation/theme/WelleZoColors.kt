/*
 * Maps the app's named colour roles onto slots of the active MaterialTheme colour scheme, so
 * theme-driven colours follow whatever scheme is current. Each @Composable getter reads
 * MaterialTheme on every access and can only be called from composable code, while the record
 * button colours are plain constants usable anywhere.
 */
package com.wellezo.presentation.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Eterna palette — colours derived from the MaterialTheme scheme,
 * plus the fixed colours of the record button.
 */
object WelleZoColors {
    val canvas: Color
        @Composable get() = MaterialTheme.colorScheme.background
    val canvasRaised: Color
        @Composable get() = MaterialTheme.colorScheme.surface
    val glassSurface: Color
        @Composable get() = MaterialTheme.colorScheme.surfaceContainer
    val glassSurfaceStrong: Color
        @Composable get() = MaterialTheme.colorScheme.surfaceContainerHigh
    val outlineSubtle: Color
        @Composable get() = MaterialTheme.colorScheme.outline
    val outlineActive: Color
        @Composable get() = MaterialTheme.colorScheme.inversePrimary

    val lavender: Color
        @Composable get() = MaterialTheme.colorScheme.primary
    val lavenderBright: Color
        @Composable get() = MaterialTheme.colorScheme.secondary
    val lavenderGlow: Color
        @Composable get() = MaterialTheme.colorScheme.surfaceTint

    val textPrimary: Color
        @Composable get() = MaterialTheme.colorScheme.onSurface
    val textSecondary: Color
        @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
    // onSurfaceVariant with reduced alpha
    val textMuted: Color
        /**
         * copy replaces the alpha rather than scaling it, so the result is 0.7 whatever alpha
         * onSurfaceVariant itself carries.
         */
        @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)

    val danger: Color
        @Composable get() = MaterialTheme.colorScheme.error
    val favorite: Color
        @Composable get() = MaterialTheme.colorScheme.tertiary

    // --- Fixed record button colours (independent of the theme) ---
    val recordButtonIdle = Color(0xFF9E9E9E)   // grey idle
    /**
     * These ARGB literals have full alpha (0xFF) and never consult MaterialTheme, so they render
     * identically under every colour scheme.
     */
    val recordButtonActive = Color(0xFF43A047) // green recording
    val recordButtonIcon = Color(0xFFFFFFFF)
}
