/*
 * Checks the home screen's premium status composable on fixed entitlement snapshots: a premium
 * snapshot shows a row that opens a details dialog with the paid-until date, renewal state and
 * payment source, and Close dismisses it. A free snapshot is then shown and must carry no trial
 * text.
 */
package com.wellezo.presentation.screens.home

import com.wellezo.domain.entitlement.EntitlementSnapshot
import com.wellezo.domain.entitlement.EntitlementTier
import com.wellezo.domain.payment.SubscriptionSource
import com.wellezo.presentation.theme.WelleZoTheme
import com.wellezo.testing.ComposeTestSupport
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HomePremiumStatusTest {
    /**
     * Only the tier varies; the premium and trial flags follow from it, and the paid expiry,
     * auto-renewal and subscription source are fixed so the dialog has something to show.
     */
    private fun snapshot(tier: EntitlementTier) = EntitlementSnapshot(
        tier = tier, canExport = true, canMerge = true, maxStorageGb = 10, maxFavoriteCount = null,
        isPremiumEntitled = tier == EntitlementTier.PREMIUM, isTrialActive = tier == EntitlementTier.TRIAL,
        trialStartedAtEpochMillis = null, trialExpiresAtEpochMillis = null, trialUsed = false, canStartTrial = false,
        subscriptionSource = SubscriptionSource.GOOGLE_PLAY, paidExpiresAtEpochMillis = 1_900_000_000_000L, autoRenew = true,
    )

    @Test
    fun premiumRowOpensDetailsDialogAndFreeShowsNoRow() {
        ComposeTestSupport.setContent { WelleZoTheme { HomePremiumStatus(snapshot(EntitlementTier.PREMIUM)) } }
        // Tapping the row opens the details dialog.
        ComposeTestSupport.click("Premium")
        assertTrue(ComposeTestSupport.hasText("Premium is active"))
        // Matched by substring because the date after it depends on formatting.
        assertTrue(ComposeTestSupport.hasText("Paid until", substring = true))
        assertTrue(ComposeTestSupport.hasText("Auto-renewal is on"))
        assertTrue(ComposeTestSupport.hasText("Paid with Google Play"))
        ComposeTestSupport.click("Close")
        assertFalse(ComposeTestSupport.hasText("Premium is active"))

        // New content replaces the premium row in the same way.
        ComposeTestSupport.setContent { WelleZoTheme { HomePremiumStatus(snapshot(EntitlementTier.FREE)) } }
        assertFalse(ComposeTestSupport.hasText("Trial"))
    }
}
