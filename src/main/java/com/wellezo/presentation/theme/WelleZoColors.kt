package com.wellezo.presentation.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Eterna paleta — cores derivadas do esquema do MaterialTheme,
 * mais as cores fixas do botão de gravar.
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
    // onSurfaceVariant com alpha reduzido
    val textMuted: Color
        /**
         * copy sets alpha to 0.7 outright rather than scaling the existing alpha, so a translucent
         * scheme colour also ends at 0.7.
         */
        @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)

    val danger: Color
        @Composable get() = MaterialTheme.colorScheme.error
    val favorite: Color
        @Composable get() = MaterialTheme.colorScheme.tertiary

    // --- Cores fixas do botão gravar (independentes do tema) ---
    val recordButtonIdle = Color(0xFF9E9E9E)   // cinza idle
    /**
     * Unlike the themed colours, these plain vals can be read outside composition.
     */
    val recordButtonActive = Color(0xFF43A047) // verde gravando
    val recordButtonIcon = Color(0xFFFFFFFF)
}
