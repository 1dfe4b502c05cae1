/*
 * Wraps a HistoryViewModel as a two-argument function that passes a date and the chosen folder
 * numbers on to onDeleteFolders.
 */
package com.wellezo.presentation.screens.history

import java.time.LocalDate
import kotlin.jvm.internal.FunctionReferenceImpl

private class DeleteFoldersReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(2, receiver, HistoryViewModel::class.java, "onDeleteFolders", "onDeleteFolders(Ljava/time/LocalDate;Ljava/util/Set;)V", 0),
    (LocalDate, Set<Int>) -> Any? {

    /**
     * The cast holds because the constructor accepts only a HistoryViewModel as the stored
     * receiver.
     */
    override fun invoke(date: LocalDate, folderNumbers: Set<Int>) {
        (receiver as HistoryViewModel).onDeleteFolders(date, folderNumbers)
    }
}
