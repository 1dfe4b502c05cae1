/*
 * Fixed playback speed choices, with 1.0 as the default multiplier.
 */
package com.wellezo.domain.model

object PlaybackSpeed {
    val ALL: List<Float> = listOf(0.5f, 1.0f, 1.5f, 2.0f)
    const val DEFAULT: Float = 1.0f
}
