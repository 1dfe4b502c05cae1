package com.wellezo.presentation.screens.history

/** Ключ элемента по индексу для `items` во внутренней лямбде содержимого списка. */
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
