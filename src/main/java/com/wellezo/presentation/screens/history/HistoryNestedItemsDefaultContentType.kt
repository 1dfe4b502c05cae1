package com.wellezo.presentation.screens.history

/** Default `contentType` for [androidx.compose.foundation.lazy.LazyListScope.items] in the inner list-content lambda: always null. */
object HistoryNestedItemsDefaultContentType : (Any?) -> Any? {
    /**
     * Null for every item lets all nested rows share composition reuse, like the outer list.
     */
    override fun invoke(item: Any?): Any? = null
}
