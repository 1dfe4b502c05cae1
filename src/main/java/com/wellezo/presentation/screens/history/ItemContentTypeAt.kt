package com.wellezo.presentation.screens.history

// Obtiene el tipo de contenido del elemento situado en el índice indicado.
internal class ItemContentTypeAt(
    private val contentType: (HistoryItemUiModel) -> Any?,
    private val items: List<HistoryItemUiModel>
) : (Int) -> Any? {
    /**
     * The index must lie within items; otherwise the list access throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
