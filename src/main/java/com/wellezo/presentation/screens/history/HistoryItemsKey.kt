package com.wellezo.presentation.screens.history

/** Key of a history list item by index: applies `key` to the item. */
class HistoryItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * The index must be valid for items, and key must give distinct values, because lazy lists
     * reject duplicate keys.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
