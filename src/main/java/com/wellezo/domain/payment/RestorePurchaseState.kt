package com.wellezo.domain.payment

/** Итог ручной проверки сохранённой подписки. */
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
