/*
 * Adapts an (index, item) key function to an index-only one by looking up items[index].
 */
package com.wellezo.presentation.screens.mergeeditor

private class ItemKeyLambda(
    private val key: (index: Int, item: MergeEditorItem) -> Any,
    private val items: List<MergeEditorItem>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }

}
