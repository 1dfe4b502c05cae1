/*
 * Holds the backend endpoint paths, the header that carries the installation credential, and the
 * monthly premium product identifier shared by payment code.
 */
package com.wellezo.domain.payment.backend

object PaymentBackendContracts {
    const val PATH_SBP_CREATE = "/v1/payments/sbp/create"
    const val PATH_YOOKASSA_CREATE = "/v1/payments/yookassa/create"
    const val PATH_SUBSCRIPTION_STATUS = "/v1/subscription/status"
    const val PATH_SUBSCRIPTION_RESTORE_DEVICE = "/v1/subscription/restore-device"
    const val PATH_GOOGLE_VERIFY = "/v1/payments/google/verify"
    const val PATH_SUBSCRIPTION_CANCEL = "/v1/subscription/cancel"
    const val PATH_DEBUG_RESET_CURRENT_USER = "/debug/payments/reset-current-user"
    /**
     * Header name under which requests send the installation credential.
     */
    const val INSTALLATION_CREDENTIAL_HEADER = "X-Installation-Credential"
    const val PREMIUM_MONTHLY_PRODUCT_ID = "premium_monthly"
}
