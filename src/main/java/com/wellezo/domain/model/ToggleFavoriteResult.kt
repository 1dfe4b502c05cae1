/*
 * Result of toggling a favorite: success, or refusal because the favorite limit is reached.
 */
package com.wellezo.domain.model

sealed interface ToggleFavoriteResult {
    data object Success : ToggleFavoriteResult
    data object FavoriteLimitReached : ToggleFavoriteResult
}
