/*
 * Wraps a HistoryViewModel as a two-argument function that sends a date and a set of folder
 * numbers to onExportFolders.
 */
package com.wellezo.presentation.screens.history

import java.time.LocalDate
import kotlin.jvm.internal.FunctionReferenceImpl

private class ExportFoldersReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(2, receiver, HistoryViewModel::class.java, "onExportFolders", "onExportFolders(Ljava/time/LocalDate;Ljava/util/Set;)V", 0),
    (LocalDate, Set<Int>) -> Any? {

    /**
     * The arity of 2 and the descriptor listing LocalDate and Set describe exactly this pair of
     * parameters.
     */
    override fun invoke(date: LocalDate, folderNumbers: Set<Int>) {
        (receiver as HistoryViewModel).onExportFolders(date, folderNumbers)
    }
}
