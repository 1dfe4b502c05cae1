/*
 * Defines the app's Material 3 theme: two fixed color schemes, one dark and one light, and a
 * composable wrapper that picks one and passes it to MaterialTheme for all content inside it. The
 * choice follows the system dark setting unless the caller passes darkTheme explicitly. Only
 * colors are set, so typography and shapes keep MaterialTheme's defaults.
 */
package com.wellezo.presentation.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Dark palette; roles not listed here keep darkColorScheme's defaults. outlineVariant reuses the
 * outline color at 72% alpha, and surfaceContainerLowest equals background, so the lowest
 * container blends into the page.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Color(0xFFB89AFF),
    onPrimary = Color(0xFF211431),
    primaryContainer = Color(0xFF211D32),
    onPrimaryContainer = Color(0xFFD5C0FF),
    inversePrimary = Color(0xFFC3A5FF),
    secondary = Color(0xFFD5C0FF),
    onSecondary = Color(0xFF211431),
    secondaryContainer = Color(0xFF211D32),
    onSecondaryContainer = Color(0xFFD5C0FF),
    tertiary = Color(0xFFFFCC53),
    onTertiary = Color(0xFF211431),
    background = Color(0xFF0D0E16),
    onBackground = Color(0xFFF7F4FF),
    surface = Color(0xFF12121E),
    onSurface = Color(0xFFF7F4FF),
    surfaceVariant = Color(0xFF191827),
    onSurfaceVariant = Color(0xFFB5B0C9),
    surfaceTint = Color(0xFF9B72FF),
    error = Color(0xFFFF909B),
    onError = Color(0xFF3F0010),
    outline = Color(0xFF43365D),
    outlineVariant = Color(0xFF43365D).copy(alpha = 0.72f),
    surfaceContainer = Color(0xFF191827),
    surfaceContainerHigh = Color(0xFF211D32),
    surfaceContainerHighest = Color(0xFF2A2540),
    surfaceContainerLow = Color(0xFF191827),
    surfaceContainerLowest = Color(0xFF0D0E16),
)

/**
 * Light counterpart with the same set of roles overridden; unlike the dark scheme, outlineVariant
 * is an opaque color, while surfaceContainerLowest again equals background.
 */
private val LightColorScheme = lightColorScheme(
    primary = Color(0xFF6842A6),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFEADFFF),
    onPrimaryContainer = Color(0xFF301551),
    inversePrimary = Color(0xFF7951B8),
    secondary = Color(0xFF59358E),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFEADFFF),
    onSecondaryContainer = Color(0xFF301551),
    tertiary = Color(0xFF795800),
    onTertiary = Color.White,
    background = Color(0xFFFAF7FF),
    onBackground = Color(0xFF211A2D),
    surface = Color(0xFFFEFBFF),
    onSurface = Color(0xFF211A2D),
    surfaceVariant = Color(0xFFF0EAF8),
    onSurfaceVariant = Color(0xFF5D526D),
    surfaceTint = Color(0xFF8054C6),
    error = Color(0xFFB3263D),
    onError = Color.White,
    outline = Color(0xFF8B7C9F),
    outlineVariant = Color(0xFFD1C5E0),
    surfaceContainer = Color(0xFFF0EAF8),
    surfaceContainerHigh = Color(0xFFE9E1F3),
    surfaceContainerHighest = Color(0xFFE1D7EE),
    surfaceContainerLow = Color(0xFFF5F0FC),
    surfaceContainerLowest = Color(0xFFFAF7FF),
)

@Composable
fun WelleZoTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Both schemes are top-level vals built once, so recomposition only swaps references rather
    // than rebuilding color objects.
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme

    MaterialTheme(
        colorScheme = colorScheme,
        content = content,
    )
}
