package com.wellezo.presentation.screens.history

/** Content type by index for `items` in the inner list-content lambda. */
class HistoryNestedItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws, just as the matching key lookup does.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
