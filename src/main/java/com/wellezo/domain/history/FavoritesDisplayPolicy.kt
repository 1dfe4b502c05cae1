/*
 * Chooses which favorites to show: the whole newest-first list in all mode, otherwise only those
 * on the selected date, reordered by start time, earliest first.
 */
package com.wellezo.domain.history

import java.time.LocalDate

object FavoritesDisplayPolicy {
    fun <T> resolveDisplayedFavorites(
        allFavoritesNewestFirst: List<T>,
        selectedDate: LocalDate,
        allMode: Boolean,
        dateOf: (T) -> LocalDate,
        startedAtOf: (T) -> Long
    ): List<T> {
        if (allMode) return allFavoritesNewestFirst
        return allFavoritesNewestFirst
            .filter { dateOf(it) == selectedDate }
            .sortedBy { startedAtOf(it) }
    }
}
