/*
 * Outcome of writing an export to a destination: it was saved, it needs premium, or it failed with
 * a message.
 */
package com.wellezo.domain.repository

sealed interface ExportDestinationResult {
    data object Saved : ExportDestinationResult

    data object RequiresPremium : ExportDestinationResult

    data class Failure(val message: String) : ExportDestinationResult
}
