package com.wellezo.presentation.screens.faq

/**
 * Pairs a question with its answer; private, so visible only in this file.
 */
private data class FaqEntry(
    val questionRes: Int,
    val answerRes: Int,
)
