/*
 * Runs a step-by-step permission onboarding flow in Compose. PermissionScreen reads
 * PermissionViewModel's uiState and shows one of three things: an empty box once the flow is
 * completed, a denied screen that opens app settings, or the screen for the current step. Each
 * step's button goes to its own activity-result launcher, either a runtime permission request or a
 * system intent, and each launcher callback reports back to the view model, which moves the state
 * on. A lifecycle observer re-checks permission status on each resume. Two pure mapping functions
 * turn a PermissionStep into the icon and string resources used by the two layouts.
 */
package com.wellezo.presentation.screens.permissions

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BatteryAlert
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.wellezo.R
import com.wellezo.presentation.theme.WelleZoDimens

/**
 * Stateful entry point. It decides which layout to show from uiState and wires button clicks and
 * launcher results to the view model, so the composables below hold no state of their own.
 */
@Composable
fun PermissionScreen(
    modifier: Modifier = Modifier,
    viewModel: PermissionViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED. A state
    // change made while the app is in the background is shown on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current

    // This return comes before the effect and the launchers are composed. Once isCompleted turns
    // true, they all leave composition, so the effect's onDispose removes the lifecycle observer
    // and no further resume refreshes happen.
    if (uiState.isCompleted) {
        Box(modifier = modifier.fillMaxSize())
        return
    }

    // The effect is keyed on lifecycleOwner. If the owner changes, onDispose detaches the observer
    // from the old lifecycle before a new one is attached.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // ON_RESUME also fires on return from a system dialog or the settings app, so
                // grants or revocations made outside the app show up here. addObserver replays
                // events up to the current state, so an already-resumed owner triggers one refresh
                // right away.
                viewModel.refreshPermissionStatus()
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // The launchers are created before the denied and current-step returns. They therefore stay
    // registered whichever layout is shown, and a result arriving after the layout switches still
    // reaches its callback.
    val microphonePermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            viewModel.onPermissionGranted(PermissionStep.MICROPHONE)
        } else {
            viewModel.onPermissionDenied(PermissionStep.MICROPHONE)
        }
    }

    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            viewModel.onPermissionGranted(PermissionStep.NOTIFICATIONS)
        } else {
            viewModel.onPermissionDenied(PermissionStep.NOTIFICATIONS)
        }
    }

    // The result code is ignored. The view model works out the outcome itself in
    // onBatteryOptimizationResult rather than trusting what the launched activity returns.
    val batteryOptimizationLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.onBatteryOptimizationResult()
    }

    // Returning from settings also produces ON_RESUME, so one settings visit can lead to
    // refreshPermissionStatus running twice.
    val systemSettingsLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.refreshPermissionStatus()
    }

    // A denied step takes priority over currentStep. While deniedStep is non-null, the only way
    // forward is through app settings and the refresh that follows.
    uiState.deniedStep?.let { deniedStep ->
        PermissionDeniedScreen(
            step = deniedStep,
            onOpenSettingsClick = {
                systemSettingsLauncher.launch(viewModel.getAppSettingsIntent())
            },
            modifier = modifier
        )
        return
    }

    // If the flow is neither completed nor denied and currentStep is null, nothing is drawn for
    // this composition.
    val currentStep = uiState.currentStep ?: return

    PermissionStepScreen(
        step = currentStep,
        onSkipBattery = viewModel::onSkipBatteryOptimization,
        onAllowClick = {
            when (currentStep) {
                // The request can end in a callback with granted false, which the microphone
                // launcher sends to onPermissionDenied.
                PermissionStep.MICROPHONE -> {
                    microphonePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }

                PermissionStep.NOTIFICATIONS -> {
                    // POST_NOTIFICATIONS is only a runtime permission from API 33 (TIRAMISU). On
                    // older devices no prompt is shown and the step is reported as granted at
                    // once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    } else {
                        viewModel.onPermissionGranted(PermissionStep.NOTIFICATIONS)
                    }
                }

                PermissionStep.BATTERY_OPTIMIZATION -> {
                    // The view model builds the intent, so this screen does not need to know how
                    // the battery optimization request is addressed.
                    batteryOptimizationLauncher.launch(viewModel.getBatteryOptimizationIntent())
                }

                // Autostart has no system request here. The button only tells the view model to
                // continue.
                PermissionStep.AUTOSTART -> {
                    viewModel.onAutostartContinueClick()
                }
            }
        },
        modifier = modifier
    )
}

/**
 * Stateless layout for one step. Its content comes entirely from permissionStepContent(step), and
 * both actions are passed in by the caller.
 */
@Composable
fun PermissionStepScreen(
    step: PermissionStep,
    onSkipBattery: () -> Unit,
    onAllowClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val content = permissionStepContent(step)

    // innerPadding is applied before verticalScroll and the horizontal padding after it. The
    // scroll area stays clear of the scaffold insets, and the content inside it is inset from the
    // sides.
    Scaffold(
        modifier = modifier.fillMaxSize()
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = WelleZoDimens.permissionContentHorizontalPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription makes screen readers skip the icon. The title text below
            // carries the meaning.
            Icon(
                imageVector = content.icon,
                contentDescription = null,
                modifier = Modifier.size(WelleZoDimens.permissionIconSize),
                tint = MaterialTheme.colorScheme.primary
            )

            Spacer(Modifier.height(WelleZoDimens.permissionTextSpacing))

            Text(
                text = stringResource(content.titleRes),
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(WelleZoDimens.permissionTextSpacing))

            Text(
                text = stringResource(content.descriptionRes),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(WelleZoDimens.permissionButtonTopSpacing))

            Button(
                onClick = onAllowClick,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(stringResource(content.actionRes))
            }

            // Only the battery step offers a skip, so that step can be passed without launching
            // its intent.
            if (step == PermissionStep.BATTERY_OPTIMIZATION) {
                TextButton(onClick = onSkipBattery) {
                    Text(stringResource(R.string.permission_battery_skip))
                }
            }
        }
    }
}

/**
 * Mirrors PermissionStepScreen, but uses the error tint and has one fixed action, opening
 * settings, so the content it maps to has no action string.
 */
@Composable
private fun PermissionDeniedScreen(
    step: PermissionStep,
    onOpenSettingsClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val content = permissionDeniedContent(step)

    Scaffold(modifier = modifier.fillMaxSize()) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = WelleZoDimens.permissionContentHorizontalPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = content.icon,
                contentDescription = null,
                modifier = Modifier.size(WelleZoDimens.permissionIconSize),
                tint = MaterialTheme.colorScheme.error
            )

            Spacer(Modifier.height(WelleZoDimens.permissionTextSpacing))

            Text(
                text = stringResource(content.titleRes),
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(WelleZoDimens.permissionTextSpacing))

            Text(
                text = stringResource(content.descriptionRes),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(WelleZoDimens.permissionButtonTopSpacing))

            Button(
                onClick = onOpenSettingsClick,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(stringResource(R.string.permission_open_settings))
            }
        }
    }
}

/**
 * Used as an expression, this when must cover every PermissionStep value. Adding a step fails to
 * compile until it is mapped here and in permissionDeniedContent.
 */
private fun permissionStepContent(step: PermissionStep): PermissionStepContent {
    return when (step) {
        PermissionStep.MICROPHONE -> {
            PermissionStepContent(
                icon = Icons.Outlined.Mic,
                titleRes = R.string.permission_microphone_title,
                descriptionRes = R.string.permission_microphone_description,
                actionRes = R.string.permission_allow
            )
        }

        PermissionStep.NOTIFICATIONS -> {
            PermissionStepContent(
                icon = Icons.Outlined.Notifications,
                titleRes = R.string.permission_notifications_title,
                descriptionRes = R.string.permission_notifications_description,
                actionRes = R.string.permission_allow
            )
        }

        PermissionStep.BATTERY_OPTIMIZATION -> {
            PermissionStepContent(
                icon = Icons.Outlined.BatteryAlert,
                titleRes = R.string.permission_battery_title,
                descriptionRes = R.string.permission_battery_description,
                actionRes = R.string.permission_battery_action
            )
        }

        // Unlike the permission steps, autostart uses the continue label, which matches its button
        // only advancing the flow.
        PermissionStep.AUTOSTART -> {
            PermissionStepContent(
                icon = Icons.Outlined.Info,
                titleRes = R.string.permission_autostart_title,
                descriptionRes = R.string.permission_autostart_description,
                actionRes = R.string.permission_continue
            )
        }
    }
}

/**
 * Same step-to-resources mapping as permissionStepContent, but for the denied layout. There is no
 * action field because that layout always uses the shared open-settings label.
 */
private fun permissionDeniedContent(step: PermissionStep): PermissionDeniedContent {
    return when (step) {
        PermissionStep.MICROPHONE -> {
            PermissionDeniedContent(
                icon = Icons.Outlined.Mic,
                titleRes = R.string.permission_denied_microphone_title,
                descriptionRes = R.string.permission_denied_microphone_description
            )
        }

        PermissionStep.NOTIFICATIONS -> {
            PermissionDeniedContent(
                icon = Icons.Outlined.Notifications,
                titleRes = R.string.permission_denied_notifications_title,
                descriptionRes = R.string.permission_denied_notifications_description
            )
        }

        PermissionStep.BATTERY_OPTIMIZATION -> {
            PermissionDeniedContent(
                icon = Icons.Outlined.BatteryAlert,
                titleRes = R.string.permission_denied_battery_title,
                descriptionRes = R.string.permission_denied_battery_description
            )
        }

        PermissionStep.AUTOSTART -> {
            PermissionDeniedContent(
                icon = Icons.Outlined.Info,
                titleRes = R.string.permission_denied_autostart_title,
                descriptionRes = R.string.permission_denied_autostart_description
            )
        }
    }
}
