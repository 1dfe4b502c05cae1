/*
 * Gates trial, checkout and restore on usable internet; each check simply returns the connectivity
 * flag it receives.
 */
package com.wellezo.domain.payment

object PremiumNetworkedActionPolicy {
    const val TRIAL_REQUIRES_NETWORK = true

    fun canStartTrial(hasUsableInternet: Boolean): Boolean = hasUsableInternet

    fun canStartCheckout(hasUsableInternet: Boolean): Boolean = hasUsableInternet

    fun canRestore(hasUsableInternet: Boolean): Boolean = hasUsableInternet
}
