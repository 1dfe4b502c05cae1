package com.wellezo.presentation.screens.history

// Tipo de contenido por defecto: ningún elemento declara tipo.
internal object NullContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
