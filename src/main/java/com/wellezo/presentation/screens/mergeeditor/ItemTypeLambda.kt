package com.wellezo.presentation.screens.mergeeditor

private class ItemTypeLambda(
    private val items: List<MergeEditorItem>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index before null is returned.
        items[index]
        // All rows share the same (unspecified) content type.
        return null
    }

}
