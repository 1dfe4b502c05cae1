/*
 * Shared Compose building blocks for the app's dark lavender look. They include a full-screen
 * backdrop, titles, glass panels, icon badges, buttons, info cards, an animated-looking status orb
 * and a themed alert dialog. Every piece takes its colours, shapes, spacing and text styles from
 * the WelleZo theme objects, so a theme change restyles them all together. Several pieces
 * build on one another: InfoCard is an elevated GlassPanel holding a RoundIconBadge. StatusOrb and
 * EternalScreenSurface paint with Canvas lambdas that capture colours read earlier in composition.
 */
package com.wellezo.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.wellezo.R
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoShapes
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * Fixed decorative dots drawn only around an active StatusOrb. Their positions are fractions of
 * the orb's outer box, so the pattern scales with orbSize and looks the same on every draw. Their
 * radii are in dp and their alphas are applied to lavenderBright.
 */
private val ActiveOrbParticles = listOf(
    OrbParticle(0.12f, 0.36f, 1.8f, 0.82f),
    OrbParticle(0.18f, 0.70f, 1.2f, 0.70f),
    OrbParticle(0.27f, 0.14f, 1.5f, 0.76f),
    OrbParticle(0.76f, 0.18f, 2.1f, 0.82f),
    OrbParticle(0.86f, 0.40f, 1.3f, 0.72f),
    OrbParticle(0.80f, 0.75f, 1.8f, 0.76f),
    OrbParticle(0.94f, 0.62f, 1.2f, 0.65f),
)

/**
 * Content is placed after the Canvas inside the same Box, so it always paints over the gradient
 * and glow. The background modifier fills with the canvas colour before anything is drawn.
 */
@Composable
fun EternalScreenSurface(modifier: Modifier = Modifier, drawGlow: Boolean = true, content: @Composable BoxScope.() -> Unit) {
    // Theme colors are read in composition so the draw lambda can capture them.
    val canvas = WelleZoColors.canvas
    val canvasRaised = WelleZoColors.canvasRaised
    val lavenderGlow = WelleZoColors.lavenderGlow
    Box(modifier.fillMaxSize().background(canvas)) {
        Canvas(Modifier.fillMaxSize()) {
            // The three stops put canvasRaised at the top and plain canvas at the middle and
            // bottom, so the lighter tint fades out by half height.
            drawRect(Brush.verticalGradient(listOf(canvasRaised.copy(alpha = .78f), canvas, canvas)))
            if (drawGlow) {
                // The glow sits near the top-right corner. On a 400x800 px surface the centre is
                // (312, 96) and the radius is 0.55 × 400 = 220 px, fading from 13% lavender to
                // transparent.
                val center = Offset(size.width * .78f, size.height * .12f)
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(lavenderGlow.copy(alpha = .13f), Color.Transparent),
                        center = center,
                        radius = size.minDimension * .55f,
                    ),
                    radius = size.minDimension * .55f,
                    center = center,
                )
            }
        }
        content()
    }
}

@Composable
fun EternalBrandTitle(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(R.string.brand_name),
        modifier = modifier,
        color = WelleZoColors.lavender,
        style = WelleZoTypography.displayHeading,
    )
}

/**
 * Only the text after the final space gets the lavender style.
 */
@Composable
fun EternalStateTitle(text: String, modifier: Modifier = Modifier) {
    // The last word is highlighted in lavender.
    val split = text.lastIndexOf(' ').let { if (it < 0) 0 else it + 1 }
    Text(
        text = buildAnnotatedString {
            append(text.substring(0, split))
            withStyle(SpanStyle(color = WelleZoColors.lavender)) { append(text.substring(split)) }
        },
        modifier = modifier,
        color = WelleZoColors.textPrimary,
        textAlign = TextAlign.Center,
        style = WelleZoTypography.sectionHeading,
    )
}

@Composable
fun GlassPanel(
    modifier: Modifier = Modifier,
    elevated: Boolean = false,
    active: Boolean = false,
    contentPadding: Dp = WelleZoSpacing.cardPadding,
    verticalPadding: Dp = contentPadding,
    spacing: Dp = 0.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    // elevated picks glassSurfaceStrong at 94% alpha over glassSurface at 90%. active only swaps the
    // 1 dp border colour. Both elevations are zero, so Surface adds no tonal tint or shadow, and
    // the panel's look comes from colour and border alone.
    Surface(
        modifier = modifier,
        shape = WelleZoShapes.largePanel,
        color = if (elevated) WelleZoColors.glassSurfaceStrong.copy(alpha = .94f) else WelleZoColors.glassSurface.copy(alpha = .90f),
        border = BorderStroke(1.dp, if (active) WelleZoColors.outlineActive else WelleZoColors.outlineSubtle),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        // Children are stacked top-down, spacing apart, and start-aligned inside contentPadding
        // (verticalPadding above and below), which defaults to the theme's card padding.
        Column(Modifier.padding(horizontal = contentPadding, vertical = verticalPadding), verticalArrangement = Arrangement.spacedBy(spacing), horizontalAlignment = Alignment.Start, content = content)
    }
}

@Composable
fun RoundIconBadge(
    icon: ImageVector,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    tint: Color = WelleZoColors.lavenderBright,
    size: Dp = 52.dp,
) {
    // The badge border reuses the icon tint at 52% alpha, so a custom tint recolours the ring as
    // well as the glyph.
    Surface(
        modifier = modifier.size(size),
        shape = WelleZoShapes.iconBadge,
        color = WelleZoColors.glassSurfaceStrong.copy(alpha = .96f),
        border = BorderStroke(1.dp, tint.copy(alpha = .52f)),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The icon scales with the badge below 56 dp: the default 52 dp gives 52 × 0.54 =
            // 28.08 dp. From 56 dp upward it is held at 29 dp.
            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(if (size >= 56.dp) 29.dp else size * .54f),
                tint = tint,
            )
        }
    }
}

@Composable
fun PrimaryLavenderButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    // When disabled, both stops are textMuted, giving a flat grey fill instead of the lavender
    // gradient.
    val background = if (enabled) {
        Brush.horizontalGradient(listOf(WelleZoColors.lavender, WelleZoColors.lavenderBright))
    } else {
        Brush.horizontalGradient(listOf(WelleZoColors.textMuted, WelleZoColors.textMuted))
    }
    // The Button's own container is transparent in both states, so the gradient painted by the
    // background modifier shows through. clip comes before background so the gradient is cut to
    // the pill corners. Content stays canvasRaised even when disabled, and all elevations are
    // zero.
    Button(
        onClick = onClick,
        modifier = modifier
            .heightIn(min = 52.dp)
            .clip(WelleZoShapes.pillButton)
            .background(background),
        enabled = enabled,
        shape = WelleZoShapes.pillButton,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = WelleZoColors.canvasRaised,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = WelleZoColors.canvasRaised,
        ),
        elevation = ButtonDefaults.buttonElevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
    ) { Text(text, style = WelleZoTypography.buttonLabel) }
}

@Composable
fun SecondaryLavenderButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    // The outline always uses outlineActive at 1 dp. Only the enabled content colour is themed, so
    // disabled colours follow the Material defaults.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = 50.dp),
        enabled = enabled,
        shape = WelleZoShapes.pillButton,
        colors = ButtonDefaults.outlinedButtonColors(contentColor = WelleZoColors.textPrimary),
        border = BorderStroke(1.dp, WelleZoColors.outlineActive),
    ) { Text(text, style = WelleZoTypography.buttonLabel) }
}

@Composable
fun InfoCard(
    icon: ImageVector,
    title: String,
    body: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // The card is always full width and uses the elevated panel fill.
    GlassPanel(modifier.fillMaxWidth(), elevated = true) {
        // The click handler is attached only when onAction is given, so a card without it has no
        // ripple and no click semantics. The tappable area is this row inside the panel's padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (onAction != null) Modifier.clickable(onClick = onAction) else Modifier),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The badge is aligned to the top of the row while the row centres its other child, so
            // a long message grows downward without moving the icon. It has no content
            // description, leaving title and message as the card's spoken text.
            RoundIconBadge(icon = icon, contentDescription = null, modifier = Modifier.align(Alignment.Top))
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                Text(title, color = WelleZoColors.textPrimary, textAlign = TextAlign.Start, style = WelleZoTypography.cardTitle)
                if (subtitle != null) Text(subtitle, Modifier.padding(top = 4.dp), color = WelleZoColors.lavenderBright, textAlign = TextAlign.Start, style = WelleZoTypography.cardSubtitle)
                // The message sits 4 dp below the title when there is no subtitle and 8 dp below
                // the subtitle when there is one.
                Text(body, Modifier.padding(top = if (subtitle == null) 4.dp else 8.dp), color = Color.White, textAlign = TextAlign.Start, style = WelleZoTypography.body)
            }
        }
        // The action button is shown only when both its label and its callback are given.
        if (actionLabel != null && onAction != null) {
            PrimaryLavenderButton(
                text = actionLabel,
                onClick = onAction,
                modifier = Modifier.fillMaxWidth().padding(top = WelleZoSpacing.cardGap),
            )
        }
    }
}

@Composable
fun StatusOrb(
    icon: ImageVector,
    active: Boolean,
    enabled: Boolean,
    contentDescription: String,
    orbSize: Dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Theme colors are read in composition so the draw lambda can capture them.
    val outlineSubtle = WelleZoColors.outlineSubtle
    val lavenderBright = WelleZoColors.lavenderBright
    val lavenderGlow = WelleZoColors.lavenderGlow
    val canvasRaised = WelleZoColors.canvasRaised
    val outlineActive = WelleZoColors.outlineActive
    // The outer box is 1.42 × orbSize so rings and glow fit around the orb. With orbSize 100 dp
    // the box is 142 dp, its half-width 71 dp, and the outer ring's radius 1.35 × 50 = 67.5 dp
    // stays inside it.
    Box(modifier.size(orbSize * 1.42f), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            val center = Offset(size.width / 2f, size.height / 2f)
            // radius is half the orb, not half the box. Every ring, glow and highlight below is a
            // multiple of it.
            val radius = orbSize.toPx() / 2f
            // Rings and particles exist only in the active state and are drawn first, so the glow
            // and body paint over them.
            if (active) {
                drawCircle(outlineSubtle.copy(alpha = .62f), radius * 1.17f, center, style = Stroke(Dp(1f).toPx()))
                drawCircle(outlineSubtle.copy(alpha = .42f), radius * 1.35f, center, style = Stroke(Dp(1f).toPx()))
                ActiveOrbParticles.forEach { particle ->
                    drawCircle(
                        color = lavenderBright.copy(alpha = particle.alpha),
                        radius = Dp(particle.radiusDp).toPx(),
                        center = Offset(size.width * particle.xFraction, size.height * particle.yFraction),
                    )
                }
            }
            // A soft halo reaching 1.28 × radius, stronger when active (30% versus 12% alpha).
            drawCircle(Brush.radialGradient(listOf(lavenderGlow.copy(alpha = if (active) .30f else .12f), Color.Transparent), center, radius * 1.28f), radius * 1.28f, center)
            // The body's gradient centre is shifted up-left of the true centre and reaches 1.18 ×
            // radius. This makes the lit side brighter, and active raises the lavender mix.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        lerp(canvasRaised, lavenderGlow, if (active) .48f else .24f),
                        lerp(canvasRaised, lavenderGlow, if (active) .16f else .10f),
                        canvasRaised,
                    ),
                    center = Offset(center.x * .88f, center.y * .92f),
                    radius = radius * 1.18f,
                ),
                radius = radius,
                center = center,
            )
            // A small specular spot of 0.38 × radius, offset up and to the left. It is brighter
            // when active.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(Color.White.copy(alpha = if (active) .62f else .34f), lavenderBright.copy(alpha = if (active) .18f else .08f), Color.Transparent),
                    center = Offset(center.x - radius * .40f, center.y - radius * .43f),
                    radius = radius * .38f,
                ),
                radius = radius * .38f,
                center = Offset(center.x - radius * .40f, center.y - radius * .43f),
            )
            // The rim is drawn last so it sits on top of body and highlight. A diagonal gradient
            // runs corner to corner of the orb's bounding square, with a 2 dp stroke when active
            // and 1.25 dp when idle.
            drawCircle(
                brush = Brush.linearGradient(
                    colors = listOf(
                        lavenderBright,
                        outlineActive.copy(alpha = if (active) .95f else .62f),
                        lavenderGlow.copy(alpha = .56f),
                    ),
                    start = Offset(center.x - radius, center.y - radius),
                    end = Offset(center.x + radius, center.y + radius),
                ),
                radius = radius,
                center = center,
                style = Stroke(width = (if (active) Dp(2f) else Dp(1.25f)).toPx()),
            )
        }
        // Only this inner orbSize circle takes clicks. The semantics give it the Button role and
        // the caller's description, and the ripple is clipped to the circle. enabled gates clicks
        // only; the drawing depends on active alone.
        Box(
            Modifier
                .size(orbSize)
                .clip(CircleShape)
                .semantics { this.contentDescription = contentDescription; role = Role.Button }
                .clickable(enabled = enabled, onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // The icon has a null description because the enclosing Box already exposes
            // contentDescription, so it is not announced twice.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(38.dp),
                tint = WelleZoColors.lavenderBright,
            )
        }
    }
}

@Composable
fun V2AlertDialog(
    title: String,
    message: String,
    confirmLabel: String,
    dismissLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    destructive: Boolean = false,
) {
    // Back presses and taps outside the dialog call onDismiss, the same as the dismiss button. The
    // message scrolls, so long text cannot push the buttons off screen. The border modifier uses
    // the dialog's own shape so it follows the rounded corners. destructive only changes the
    // confirm label colour to the error colour.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, style = WelleZoTypography.cardTitle) },
        text = { Text(message, Modifier.verticalScroll(rememberScrollState()), style = WelleZoTypography.body) },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(
                    confirmLabel,
                    color = if (destructive) WelleZoColors.danger else WelleZoColors.lavenderBright,
                    style = WelleZoTypography.buttonLabel,
                )
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(dismissLabel, color = WelleZoColors.textSecondary, style = WelleZoTypography.buttonLabel) } },
        shape = WelleZoShapes.largePanel,
        containerColor = WelleZoColors.glassSurfaceStrong,
        titleContentColor = WelleZoColors.textPrimary,
        textContentColor = WelleZoColors.textSecondary,
        modifier = Modifier.border(BorderStroke(1.dp, WelleZoColors.outlineActive), WelleZoShapes.largePanel),
    )
}
