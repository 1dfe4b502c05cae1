package com.wellezo.presentation.screens.history

/**
 * Tab switching between all records and favorites.
 */
enum class HistoryTab {
    ALL, FAVORITES
}
