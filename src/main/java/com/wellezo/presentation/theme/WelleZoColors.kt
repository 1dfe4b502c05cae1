package com.wellezo.presentation.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Eterna paleta — cores derivadas do esquema do MaterialTheme,
 * mais as cores fixas do botão de gravar.
 */
object WelleZoColors {
    val Canvas: Color
        @Composable get() = MaterialTheme.colorScheme.background
    val CanvasRaised: Color
        @Composable get() = MaterialTheme.colorScheme.surface
    val GlassSurface: Color
        @Composable get() = MaterialTheme.colorScheme.surfaceContainer
    val GlassSurfaceStrong: Color
        @Composable get() = MaterialTheme.colorScheme.surfaceContainerHigh
    val OutlineSubtle: Color
        @Composable get() = MaterialTheme.colorScheme.outline
    val OutlineActive: Color
        @Composable get() = MaterialTheme.colorScheme.inversePrimary

    val Lavender: Color
        @Composable get() = MaterialTheme.colorScheme.primary
    val LavenderBright: Color
        @Composable get() = MaterialTheme.colorScheme.secondary
    val LavenderGlow: Color
        @Composable get() = MaterialTheme.colorScheme.surfaceTint

    val TextPrimary: Color
        @Composable get() = MaterialTheme.colorScheme.onSurface
    val TextSecondary: Color
        @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
    // onSurfaceVariant com alpha reduzido
    val TextMuted: Color
        /**
         * copy sets alpha to 0.7 outright rather than scaling the existing alpha, so a translucent
         * scheme colour also ends at 0.7.
         */
        @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)

    val Danger: Color
        @Composable get() = MaterialTheme.colorScheme.error
    val Favorite: Color
        @Composable get() = MaterialTheme.colorScheme.tertiary

    // --- Cores fixas do botão gravar (independentes do tema) ---
    val RecordButtonIdle = Color(0xFF9E9E9E)   // cinza idle
    /**
     * Unlike the themed colours, these plain vals can be read outside composition.
     */
    val RecordButtonActive = Color(0xFF43A047) // verde gravando
    val RecordButtonIcon = Color(0xFFFFFFFF)
}
