/*
 * Turns a whole number of seconds into localized duration text, choosing between a
 * minutes-and-seconds, a minutes-only or a seconds-only string resource.
 */
package com.wellezo.core.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.wellezo.R

object DurationFormatter {
    @Composable
    fun format(totalSeconds: Int): String {
        val m = totalSeconds / 60
        val s = totalSeconds % 60
        // A zero part is dropped once minutes exist: 125 gives m=2, s=5 and uses both parts; 120
        // gives m=2, s=0 and uses minutes only; 45 and 0 use the seconds resource.
        return when {
            m > 0 && s > 0 ->
                stringResource(
                    id = R.string.duration_minutes_seconds,
                    m,
                    s,
                )

            m > 0 ->
                stringResource(
                    id = R.string.duration_minutes,
                    m,
                )

            else ->
                stringResource(
                    id = R.string.duration_seconds,
                    s,
                )
        }
    }
}
