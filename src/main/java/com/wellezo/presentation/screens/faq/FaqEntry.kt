package com.wellezo.presentation.screens.faq

/**
 * Pairs a question with its answer.
 */
internal data class FaqEntry(
    val questionRes: Int,
    val answerRes: Int,
)
