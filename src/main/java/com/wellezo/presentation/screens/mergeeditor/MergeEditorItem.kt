/*
 * Describes one merge editor entry; its description defaults to empty.
 */
package com.wellezo.presentation.screens.mergeeditor

data class MergeEditorItem(
    val id: Long,
    val title: String,
    val durationMs: Long,
    val filePath: String,
    val description: String = ""
)
