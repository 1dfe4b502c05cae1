/*
 * Carries one orb particle's position fractions, dp radius and alpha.
 */
package com.wellezo.presentation.components

data class OrbParticle(
    val xFraction: Float,
    val yFraction: Float,
    val radiusDp: Float,
    val alpha: Float,
)
