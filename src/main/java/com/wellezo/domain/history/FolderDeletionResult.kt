/*
 * Bundles three integer counts reported for one folder deletion, with value equality.
 */
package com.wellezo.domain.history

data class FolderDeletionResult(val deleted: Int, val preservedFavorites: Int, val failed: Int)
