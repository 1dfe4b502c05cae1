package com.wellezo.presentation.screens.history

/** Тип содержимого элемента списка истории по индексу: применяет `contentType` к элементу. */
class HistoryItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * This reads the same items list as the key lookup, so an index outside it throws here as
     * well.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
