package com.wellezo.domain.payment

/** Outcome of a manual check of the saved subscription. */
enum class RestorePurchaseState {
    IDLE,
    CHECKING,
    /**
     * resolve returns only SUCCESS, NOT_FOUND or ERROR.
     */
    SUCCESS,
    NOT_FOUND,
    ERROR
}
