/*
 * Trims and validates an email address entered for a receipt.
 */
package com.wellezo.presentation.screens.paywall

object ReceiptEmailInput {
    private val format = Regex("^[^@\\s<>]+@[^@\\s<>]+\\.[^@\\s<>]+$")

    fun normalize(value: String): String = value.trim()

    fun isValid(value: String): Boolean {
        return value.length in 3..254 &&
            value.none(Char::isISOControl) &&
            format.matches(value)
    }
}
