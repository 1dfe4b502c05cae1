/*
 * Tests the onboarding pager against a fake flow repository whose completion call moves the
 * destination from onboarding to permissions. One test pages through with Next and finishes with
 * Get started, the other skips from the first page; both check completion only through the
 * destination value.
 */
package com.wellezo.presentation.screens.onboarding

import com.wellezo.domain.model.AppDestination
import com.wellezo.domain.repository.AppFlowRepository
import com.wellezo.testing.ComposeTestSupport
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingScreenTest {
    /**
     * Only markOnboardingCompleted changes state, so the destination shows whether onboarding was
     * finished.
     */
    private val appFlow = object : AppFlowRepository {
        override val destination = MutableStateFlow(AppDestination.ONBOARDING)
        override suspend fun markOnboardingCompleted() { destination.value = AppDestination.PERMISSIONS }
        override suspend fun markPermissionsCompleted() = Unit
    }

    @Test
    fun nextThroughFourPagesThenStartCompletesOnboarding() {
        ComposeTestSupport.setContent { OnboardingScreen(viewModel = OnboardingViewModel(appFlow)) }
        ComposeTestSupport.find("A memory that is always on")
        // Three Next taps go from the first of four pages to the last.
        repeat(3) { ComposeTestSupport.click("Next") }
        ComposeTestSupport.find("Private by design")
        // The last page offers no Skip, only the finishing button.
        assertFalse(ComposeTestSupport.hasText("Skip"))
        // Paging alone does not complete onboarding.
        assertEquals(AppDestination.ONBOARDING, appFlow.destination.value)

        ComposeTestSupport.click("Get started")
        assertEquals(AppDestination.PERMISSIONS, appFlow.destination.value)
    }

    @Test
    fun skipCompletesOnboardingFromTheFirstPage() {
        ComposeTestSupport.setContent { OnboardingScreen(viewModel = OnboardingViewModel(appFlow)) }
        ComposeTestSupport.click("Skip")
        assertEquals(AppDestination.PERMISSIONS, appFlow.destination.value)
    }
}
