package com.wellezo.presentation.screens.history

/** Тип содержимого по индексу для `items` во внутренней лямбде содержимого списка. */
class HistoryNestedItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws, just as the matching key lookup does.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
