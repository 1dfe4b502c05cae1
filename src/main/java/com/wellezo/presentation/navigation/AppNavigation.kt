/*
 * Hosts the app's navigation controller and the Scaffold that holds the bottom bar and the nav
 * graph, with a trial-activation overlay and an update dialog drawn above it. Caller flags for
 * memory settings and home, and paywall requests from PaywallCoordinatorViewModel, each start one
 * navigation inside a LaunchedEffect keyed on that value, then report back through a callback or
 * consume call. Each activation from the activations flow sets local state for a fixed delay and
 * then clears it. The update dialog shows whenever AppUpdateViewModel holds an update, and dismiss
 * removes it.
 */
package com.wellezo.presentation.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import com.wellezo.R
import com.wellezo.domain.premium.PremiumActivationKind
import com.wellezo.domain.premium.TrialActivationNotifier
import com.wellezo.presentation.components.EternalBottomBar
import com.wellezo.presentation.components.TrialActivatedOverlay
import com.wellezo.presentation.components.V2AlertDialog
import com.wellezo.presentation.update.AppUpdateLink
import com.wellezo.presentation.update.AppUpdateViewModel
import kotlinx.coroutines.delay

@Composable
fun AppNavigation(
    modifier: Modifier = Modifier,
    openMemorySettings: Boolean = false,
    onMemorySettingsOpened: () -> Unit = {},
    openHome: Boolean = false,
    onHomeOpened: () -> Unit = {},
    requestMicrophonePermissionRecovery: Boolean = false,
    onMicrophonePermissionRecoveryHandled: () -> Unit = {},
    paywallCoordinatorViewModel: PaywallCoordinatorViewModel = hiltViewModel(),
    trialActivationViewModel: TrialActivationViewModel = hiltViewModel(),
    appUpdateViewModel: AppUpdateViewModel = hiltViewModel()
) {
    val navController = rememberNavController()
    val paywallNavigationRequests by paywallCoordinatorViewModel.requests.collectAsStateWithLifecycle()
    val availableUpdate by appUpdateViewModel.availableUpdate.collectAsStateWithLifecycle()
    val context = LocalContext.current
    var trialActivationKind by remember { mutableStateOf<PremiumActivationKind?>(null) }

    // The effect reruns only when the flag's value changes. Calling onMemorySettingsOpened after
    // navigating lets the caller reset the flag to false, so a later true counts as a change and
    // navigates again.
    LaunchedEffect(openMemorySettings) {
        if (openMemorySettings) {
            navController.navigate(Routes.MEMORY_SETTINGS)
            onMemorySettingsOpened()
        }
    }

    LaunchedEffect(openHome) {
        if (openHome) {
            // Using popUpTo HOME without inclusive removes every entry above an existing home
            // entry, and launchSingleTop stops a second home copy from being pushed.
            navController.navigate(Routes.HOME) {
                popUpTo(Routes.HOME) {
                    inclusive = false
                }
                launchSingleTop = true
            }
            onHomeOpened()
        }
    }

    LaunchedEffect(paywallNavigationRequests) {
        if (paywallNavigationRequests != null) {
            // launchSingleTop stops a repeated request from stacking a second paywall when the
            // paywall is already on top. The request is consumed only after navigate has been
            // called.
            navController.navigate(Routes.PAYWALL) {
                launchSingleTop = true
            }
            paywallCoordinatorViewModel.consumeNavigation()
        }
    }

    // Show the activation overlay briefly for each activation
    LaunchedEffect(Unit) {
        // The delay runs inside the collector, so the next activation is handled only after the
        // previous overlay period has ended. Back-to-back activations therefore show one after
        // another.
        trialActivationViewModel.activations.collect { activationKind ->
            trialActivationKind = activationKind
            delay(TrialActivationNotifier.OVERLAY_VISIBLE_MS)
            trialActivationKind = null
        }
    }

    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // The route is null until the graph has a back stack entry, and the check below shows the bar
    // in that case.
    val currentRoute = navBackStackEntry?.destination?.route
    // the bottom bar only shows on the top-level routes
    val showBottomBar = currentRoute == null || currentRoute in setOf(Routes.HOME, Routes.HISTORY, Routes.SETTINGS)

    Box(modifier = modifier.fillMaxSize()) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            bottomBar = {
                if (showBottomBar) {
                    EternalBottomBar(
                        currentRoute = currentRoute,
                        onNavigate = { route ->
                            if (navController.currentDestination?.route != route) {
                                navController.navigate(route) {
                                    // Popping to the start destination with saveState, then
                                    // restoreState on the target, keeps each tab's own stack.
                                    // Returning to a tab restores its earlier screens instead of
                                    // piling tabs onto one stack.
                                    popUpTo(navController.graph.findStartDestination().id) {
                                        saveState = true
                                    }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            }
                        }
                    )
                }
            }
        ) { innerPadding ->
            NavGraph(
                navController = navController,
                modifier = Modifier.padding(innerPadding),
                requestMicrophonePermissionRecovery = requestMicrophonePermissionRecovery,
                onMicrophonePermissionRecoveryHandled = onMicrophonePermissionRecoveryHandled
            )
        }

        // The overlay comes after the Scaffold in the Box, so it draws on top. PAID stands in when
        // no activation is active, so showsTrialSubtitle always receives a kind.
        TrialActivatedOverlay(
            visible = trialActivationKind != null,
            showTrialSubtitle = TrialActivationNotifier.showsTrialSubtitle(
                trialActivationKind ?: PremiumActivationKind.PAID
            )
        )

        // Confirm opens the update link and then dismisses the dialog, and Later dismisses it
        // directly. Either way the dialog goes away.
        availableUpdate?.let { update ->
            V2AlertDialog(
                title = stringResource(R.string.app_update_title),
                message = stringResource(R.string.app_update_message, update.latestVersionName),
                confirmLabel = stringResource(R.string.app_update_confirm),
                dismissLabel = stringResource(R.string.app_update_later),
                onConfirm = {
                    AppUpdateLink.open(context, update.updateUrl)
                    appUpdateViewModel.dismiss()
                },
                onDismiss = appUpdateViewModel::dismiss
            )
        }
    }
}
