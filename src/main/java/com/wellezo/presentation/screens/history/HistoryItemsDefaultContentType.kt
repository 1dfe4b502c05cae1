package com.wellezo.presentation.screens.history

/** `contentType` по умолчанию для [androidx.compose.foundation.lazy.LazyListScope.items]: для любого элемента возвращает null. */
object HistoryItemsDefaultContentType : (Any?) -> Any? {
    /**
     * Returning null puts every history item in one content-type group, so Compose may reuse any
     * row's composition for any other row.
     */
    override fun invoke(item: Any?): Any? = null
}
