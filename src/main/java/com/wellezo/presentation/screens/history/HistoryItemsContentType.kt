package com.wellezo.presentation.screens.history

/** Content type of a history list item by index: applies `contentType` to the item. */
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
