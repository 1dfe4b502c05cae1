package com.wellezo.presentation.screens.history

/** Default `contentType` for [androidx.compose.foundation.lazy.LazyListScope.items]: returns null for any item. */
object HistoryItemsDefaultContentType : (Any?) -> Any? {
    /**
     * Returning null puts every history item in one content-type group, so Compose may reuse any
     * row's composition for any other row.
     */
    override fun invoke(item: Any?): Any? = null
}
