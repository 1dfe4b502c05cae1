package com.wellezo.presentation.screens.history

// Gets the key of the item located at the given index.
internal class ItemKeyAt(
    private val key: (HistoryItemUiModel) -> Any,
    private val items: List<HistoryItemUiModel>
) : (Int) -> Any {
    /**
     * The index must come from the same items list; an index outside it throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
