package com.wellezo.presentation.screens.history

/** `contentType` по умолчанию для [androidx.compose.foundation.lazy.LazyListScope.items] во внутренней лямбде содержимого списка: всегда null. */
object HistoryNestedItemsDefaultContentType : (Any?) -> Any? {
    /**
     * Null for every item lets all nested rows share composition reuse, like the outer list.
     */
    override fun invoke(item: Any?): Any? = null
}
