package com.wellezo.presentation.screens.history

// Default content type: no item declares a type.
internal object NullContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
