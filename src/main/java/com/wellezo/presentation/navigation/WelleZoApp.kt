/*
 * Picks the top-level screen from AppFlowViewModel's destination flow. It shows an empty full-size
 * box while loading, then the onboarding, permission or storage setup screens until MAIN is
 * reached. In MAIN, a storage migration banner sits above AppNavigation. AppNavigation takes the
 * remaining height and receives the one-shot request flags with their handled callbacks.
 */
package com.wellezo.presentation.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.wellezo.domain.model.AppDestination
import com.wellezo.presentation.screens.appflow.AppFlowViewModel
import com.wellezo.presentation.screens.onboarding.OnboardingScreen
import com.wellezo.presentation.screens.permissions.PermissionScreen
import com.wellezo.presentation.screens.storage.StorageMigrationBanner
import com.wellezo.presentation.screens.storage.StorageMigrationViewModel
import com.wellezo.presentation.screens.storage.StorageSelectionScreen

@Composable
fun WelleZoApp(
    modifier: Modifier = Modifier,
    openMemorySettings: Boolean = false,
    onMemorySettingsRequestHandled: () -> Unit = {},
    openHome: Boolean = false,
    onHomeRequestHandled: () -> Unit = {},
    requestMicrophonePermissionRecovery: Boolean = false,
    onMicrophonePermissionRecoveryRequestHandled: () -> Unit = {},
    appFlowViewModel: AppFlowViewModel = hiltViewModel(),
    storageMigrationViewModel: StorageMigrationViewModel = hiltViewModel(),
) {
    val destination by appFlowViewModel.destination.collectAsStateWithLifecycle()
    when (destination) {
        AppDestination.LOADING -> Box(modifier = modifier.fillMaxSize())
        AppDestination.ONBOARDING -> OnboardingScreen(modifier = modifier)
        AppDestination.PERMISSIONS -> PermissionScreen(modifier = modifier)
        AppDestination.STORAGE -> StorageSelectionScreen(modifier = modifier)
        AppDestination.MAIN -> Column(modifier = modifier.fillMaxSize()) {
            // Migration state is collected only inside the MAIN branch, so it is observed only
            // while the main UI is composed. Collection also pauses whenever the lifecycle falls
            // below STARTED.
            val uiState by storageMigrationViewModel.state.collectAsStateWithLifecycle()
            StorageMigrationBanner(
                state = uiState,
                onRetry = storageMigrationViewModel::retry,
            )
            // Modifier.weight(1f) gives navigation all the height left after the banner. The
            // caller's modifier is already on the Column, so it is not passed again. The arguments
            // are positional, so their order must match AppNavigation's parameters.
            AppNavigation(
                Modifier.weight(1f),
                openMemorySettings,
                onMemorySettingsRequestHandled,
                openHome,
                onHomeRequestHandled,
                requestMicrophonePermissionRecovery,
                onMicrophonePermissionRecoveryRequestHandled,
            )
        }
    }
}
