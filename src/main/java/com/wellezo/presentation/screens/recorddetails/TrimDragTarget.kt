/*
 * Three things a drag can act on: the start handle, the end handle or the playback cursor.
 */
package com.wellezo.presentation.screens.recorddetails

internal enum class TrimDragTarget {
    START_HANDLE,
    END_HANDLE,
    PLAYBACK_CURSOR
}
