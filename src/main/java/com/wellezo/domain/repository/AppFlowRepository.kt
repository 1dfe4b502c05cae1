/*
 * Exposes where the app should go next as a StateFlow and lets callers record that onboarding and
 * permissions are finished.
 */
package com.wellezo.domain.repository

import com.wellezo.domain.model.AppDestination
import kotlinx.coroutines.flow.StateFlow

interface AppFlowRepository {
    val destination: StateFlow<AppDestination>

    suspend fun markOnboardingCompleted()

    suspend fun markPermissionsCompleted()
}
