/*
 * Read-only record fields; being a data class, instances compare by value and change only through
 * copy.
 */
package com.wellezo.presentation.screens.recorddetails

import java.time.LocalDate
import java.time.LocalTime

data class RecordDetailsUiModel(
    val id: String,
    val title: String,
    val date: LocalDate,
    val time: LocalTime,
    val durationSeconds: Int,
    val audioFilePath: String? = null,
    val isFavorite: Boolean = false,
    val description: String = "",
)
