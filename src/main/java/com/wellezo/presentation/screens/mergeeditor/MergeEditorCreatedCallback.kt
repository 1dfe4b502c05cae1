/*
 * Exposes the onCreated callback as a suspend invoke taking the new id.
 */
package com.wellezo.presentation.screens.mergeeditor

private class MergeEditorCreatedCallback(
    private val onCreated: (Long) -> Unit,
) {

    suspend operator fun invoke(id: Long) {
        onCreated(id)
    }

}
