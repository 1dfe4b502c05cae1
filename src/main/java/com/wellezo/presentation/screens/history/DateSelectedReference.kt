/*
 * Wraps a HistoryViewModel as a one-argument function value that forwards each picked LocalDate to
 * its onDateSelected method, with the method's name and signature kept as reference metadata.
 */
package com.wellezo.presentation.screens.history

import java.time.LocalDate
import kotlin.jvm.internal.FunctionReferenceImpl

internal class DateSelectedReference(
    receiver: HistoryViewModel
) : FunctionReferenceImpl(1, receiver, HistoryViewModel::class.java, "onDateSelected", "onDateSelected(Ljava/time/LocalDate;)V", 0),
    (LocalDate) -> Any? {

    override fun invoke(date: LocalDate) {
        (receiver as HistoryViewModel).onDateSelected(date)
    }
}
