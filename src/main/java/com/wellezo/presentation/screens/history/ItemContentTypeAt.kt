package com.wellezo.presentation.screens.history

// Gets the content type of the item located at the given index.
internal class ItemContentTypeAt(
    private val contentType: (HistoryItemUiModel) -> Any?,
    private val items: List<HistoryItemUiModel>
) : (Int) -> Any? {
    /**
     * The index must lie within items; otherwise the list access throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
