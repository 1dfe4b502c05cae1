package com.wellezo.presentation.screens.home

/**
 * One-off messages from HomeViewModel, each shown once as a snackbar.
 */
sealed interface HomeEvent {
    val message: String

    data class ShowError(override val message: String) : HomeEvent
}
