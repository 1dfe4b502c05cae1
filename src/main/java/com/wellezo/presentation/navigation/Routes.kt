/*
 * Defines navigation route strings: patterns with placeholders for registering destinations, and
 * builder functions that fill those placeholders with concrete values, so builders must keep the
 * same path shape and shared argument names as their patterns.
 */
package com.wellezo.presentation.navigation

object Routes {
    const val RECORD_ID_ARG = "recordId"
    const val RECORD_IDS_ARG = "recordIds"
    const val CREATED_RECORDING_ARG = "createdRecording"
    const val RECORD_DETAILS_SOURCE_IDS_KEY = "recordDetailsSourceIds"

    const val HOME = "home"
    const val FAQ = "faq"
    const val HISTORY = "history"
    const val TRASH = "trash"
    const val PAYWALL = "paywall"
    const val SETTINGS = "settings"
    const val MEMORY_SETTINGS = "memory_settings"
    const val TERMS_OF_USE = "terms_of_use"
    const val PRIVACY_POLICY = "privacy_policy"
    const val MERGE_EDITOR = "merge_editor/{$RECORD_IDS_ARG}"
    const val RECORD_DETAILS = "record_details/{$RECORD_ID_ARG}?$CREATED_RECORDING_ARG={$CREATED_RECORDING_ARG}"

    /**
     * Builds a concrete record-details route, for example
     * "record_details/abc?createdRecording=false" when the flag is omitted.
     */
    fun recordDetails(recordId: String, createdRecording: Boolean = false): String {
        return "record_details/$recordId?$CREATED_RECORDING_ARG=$createdRecording"
    }

    /**
     * Joins all ids with commas into one path segment, so ["a", "b"] gives "merge_editor/a,b".
     */
    fun mergeEditor(recordIds: Collection<String>): String {
        return "merge_editor/${recordIds.joinToString(separator = ",")}"
    }
}
