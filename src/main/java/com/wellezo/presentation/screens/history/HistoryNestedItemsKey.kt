package com.wellezo.presentation.screens.history

/** Item key by index for `items` in the inner list-content lambda. */
class HistoryNestedItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * The index must be within items, and keys must be distinct, as lazy lists require unique
     * keys.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
