/*
 * A title and description for saving a recording; construction throws IllegalArgumentException if
 * the title is blank.
 */
package com.wellezo.domain.model

data class RecordingSaveMetadata(
    val title: String,
    val description: String
) {
    init {
        require(title.isNotBlank())
    }
}
