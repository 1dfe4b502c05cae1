/*
 * Renders the home screen for a memory feature driven by HomeViewModel. The view model's ui state
 * flows down into stateless composables, and user actions flow back up as view-model method
 * references. Two launchers request RECORD_AUDIO: one guards the resume action, and the other
 * handles recovery when the caller sets the recovery flag. One-off view-model events become
 * snackbars. Small top-level functions map each MemoryState to its title and subtitle text, orb
 * icon and info-card choice.
 */
package com.wellezo.presentation.screens.home

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.HourglassEmpty
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.wellezo.R
import com.wellezo.domain.entitlement.EntitlementSnapshot
import com.wellezo.domain.model.RecordingMode
import com.wellezo.presentation.components.EternalScreenSurface
import com.wellezo.presentation.components.V2AlertDialog
import com.wellezo.presentation.theme.WelleZoSpacing

/**
 * Sizing and spacing values for the orb and status area, internal so other composables in this
 * module can share them.
 */
internal const val HomeOrbHeightFraction = 0.310f

internal const val HomeOrbTopGapFraction = 0.075f

internal const val HomeOrbWidthFraction = 0.560f

internal const val HomeQuotaOrbHeightFraction = 0.230f

internal val HomeOrbMaxDiameter = 226.dp

internal val HomeOrbMinDiameter = 116.dp

internal val HomeOrbMinTopGap = 18.dp

internal val HomeOrbMaxTopGap = 54.dp

internal val HomeScreenVerticalPadding = 18.dp

internal val HomeStatusTopSpacing = 8.dp

internal val HomeStatusTextSpacing = 10.dp

internal val HomeBottomSafeSpacing = 24.dp

@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    requestMicrophonePermissionRecovery: Boolean = false,
    onMicrophonePermissionRecoveryHandled: () -> Unit = {},
    viewModel: HomeViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so the screen does not consume state
    // updates in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Quota is "full" only when the limit is reached outside ALL_AUDIO mode;
    // FREE_STORAGE_LIMIT_REACHED with ALL_AUDIO yields false.
    val isSmartQuotaFull = uiState.memoryState == MemoryState.FREE_STORAGE_LIMIT_REACHED &&
        uiState.recordingMode != RecordingMode.ALL_AUDIO
    // Keyed on the boolean, so the view model hears about the first value and each later change,
    // not every recomposition.
    LaunchedEffect(isSmartQuotaFull) {
        viewModel.onQuotaVisibilityChanged(isSmartQuotaFull)
    }
    // Remembered so the same host survives recompositions and the event collector below always
    // shows snackbars in the host the Scaffold renders.
    val snackbarHostState = remember { SnackbarHostState() }
    // Memory is resumed only once the microphone permission has been granted.
    val microphonePermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { isGranted ->
        if (isGranted) {
            viewModel.onResumeMemoryClick()
        }
    }
    // The recovery request (from the permission-lost notification) asks for RECORD_AUDIO again and
    // hands the answer to the view model.
    val microphoneRecoveryLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = viewModel::onMicrophonePermissionRecoveryResult,
    )

    // This re-runs each time the flag changes. A true value starts the permission request and is
    // reported back through the callback so the caller can reset it; a false value does nothing.
    LaunchedEffect(requestMicrophonePermissionRecovery) {
        if (requestMicrophonePermissionRecovery) {
            microphoneRecoveryLauncher.launch(Manifest.permission.RECORD_AUDIO)
            // Called right after launching, without waiting for the answer, so the caller can
            // reset its flag; the permission result reaches the view model separately through the
            // launcher callback.
            onMicrophonePermissionRecoveryHandled()
        }
    }

    // Keyed on the view model, so one collector runs for the screen's lifetime; showSnackbar
    // suspends until the snackbar is dismissed, so events are shown one at a time in order.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            snackbarHostState.showSnackbar(event.message)
        }
    }

    // Resume goes through the permission launcher instead of straight to the view model, while
    // pause calls the view model directly.
    HomeScreenContent(
        entitlement = uiState.entitlement,
        memoryState = uiState.memoryState,
        isPausing = uiState.isPausing,
        recordingMode = uiState.recordingMode,
        onRecordingModeSelected = viewModel::onRecordingModeSelected,
        onPauseMemoryClick = viewModel::onPauseMemoryClick,
        onResumeMemoryClick = {
            microphonePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        },
        onQuotaPremiumClick = viewModel::onQuotaPremiumClick,
        snackbarHostState = snackbarHostState,
        modifier = modifier,
    )

    // The view model owns dialog visibility, so dismiss and confirm must update that state or the
    // dialog stays on screen.
    if (uiState.isPauseConfirmDialogVisible) {
        PauseMemoryConfirmDialog(
            onDismiss = viewModel::onPauseConfirmDialogDismiss,
            onConfirm = viewModel::onPauseConfirm,
        )
    }
}

@Composable
private fun HomeScreenContent(
    entitlement: EntitlementSnapshot?,
    memoryState: MemoryState?,
    isPausing: Boolean,
    recordingMode: RecordingMode?,
    onRecordingModeSelected: (RecordingMode) -> Unit,
    onPauseMemoryClick: () -> Unit,
    onResumeMemoryClick: () -> Unit,
    onQuotaPremiumClick: () -> Unit,
    snackbarHostState: SnackbarHostState,
    modifier: Modifier = Modifier,
) {
    // Stays null until the first memory state arrives, which lets the inner content tell the
    // loading case apart.
    val stateContent = memoryState?.let { homeStateContent(it) }
    val isQuotaLockState = memoryState == MemoryState.FREE_STORAGE_LIMIT_REACHED
    // Comparing with true turns a null state into false, so an unknown state counts as not
    // enabled.
    val isEnabled = memoryState?.isEnabled() == true
    // Branch order decides the label: a FREE_STORAGE_LIMIT_REACHED state with isPausing true still
    // reads as the storage limit, and pausing wins over enabled.
    val actionDescription = when {
        memoryState == null -> stringResource(R.string.screen_home_title)
        isQuotaLockState -> stringResource(R.string.free_storage_limit)
        isPausing -> stringResource(R.string.home_memory_pausing)
        isEnabled -> stringResource(R.string.home_memory_pause_button)
        else -> stringResource(R.string.home_memory_resume_button)
    }

    // The glow is drawn only while memory is ACTIVE, not while RECOVERING, even though both show a
    // pause icon.
    EternalScreenSurface(
        modifier = modifier,
        drawGlow = memoryState == MemoryState.ACTIVE,
    ) {
        // All insets are zeroed, so contentPadding covers only the bottom bar and snackbar area,
        // and the inner content must handle system bars itself.
        Scaffold(
            bottomBar = {
                HomeBottomBar(
                    recordingMode = recordingMode,
                    onRecordingModeSelected = onRecordingModeSelected,
                )
            },
            snackbarHost = {
                HomeSnackbarHost(snackbarHostState = snackbarHostState)
            },
            containerColor = Color.Transparent,
            contentWindowInsets = WindowInsets(
                left = 0,
                top = 0,
                right = 0,
                bottom = 0,
            ),
        ) { contentPadding ->
            HomeScreenInnerContent(
                innerPadding = contentPadding,
                isQuotaReached = isQuotaLockState,
                memoryState = memoryState,
                isPausing = isPausing,
                actionDescription = actionDescription,
                isActive = isEnabled,
                onPauseMemoryClick = onPauseMemoryClick,
                onResumeMemoryClick = onResumeMemoryClick,
                stateContent = stateContent,
                onQuotaPremiumClick = onQuotaPremiumClick,
                entitlement = entitlement,
                recordingMode = recordingMode,
            )
        }
    }
}

/**
 * The mode selector is shown once the stored mode is known.
 */
@Composable
private fun HomeBottomBar(
    recordingMode: RecordingMode?,
    onRecordingModeSelected: (RecordingMode) -> Unit,
) {
    // Returning early leaves the bottom bar slot empty until the stored mode loads.
    if (recordingMode == null) return
    RecordingModeSelector(
        selected = recordingMode,
        onSelected = onRecordingModeSelected,
        modifier = Modifier.padding(
            horizontal = WelleZoSpacing.screenHorizontal,
            vertical = WelleZoSpacing.compactGap,
        ),
    )
}

@Composable
private fun HomeSnackbarHost(snackbarHostState: SnackbarHostState) {
    SnackbarHost(hostState = snackbarHostState)
}

/**
 * The when is exhaustive over MemoryState, so adding a state fails compilation here until it gets
 * text. The quota state reuses the paused title with its own subtitle.
 */
private fun homeStateContent(memoryState: MemoryState): HomeStateContent = when (memoryState) {
    MemoryState.ACTIVE -> {
        HomeStateContent(
            titleRes = R.string.home_memory_active_title,
            subtitleRes = R.string.home_memory_active_subtitle,
        )
    }

    MemoryState.PAUSED -> {
        HomeStateContent(
            titleRes = R.string.home_memory_paused_title,
            subtitleRes = R.string.home_memory_paused_subtitle,
        )
    }

    MemoryState.FREE_STORAGE_LIMIT_REACHED -> {
        HomeStateContent(
            titleRes = R.string.home_memory_paused_title,
            subtitleRes = R.string.home_free_quota_subtitle,
        )
    }

    MemoryState.RECOVERING -> {
        HomeStateContent(
            titleRes = R.string.home_memory_recovering_title,
            subtitleRes = R.string.home_memory_recovering_subtitle,
        )
    }

    MemoryState.MICROPHONE_PERMISSION_REQUIRED -> {
        HomeStateContent(
            titleRes = R.string.home_microphone_permission_required_title,
            subtitleRes = R.string.home_microphone_permission_required_subtitle,
        )
    }
}

/**
 * The icon shows the action a tap would take or the current block: ACTIVE and RECOVERING show
 * Pause, PAUSED and MICROPHONE_PERMISSION_REQUIRED show PlayArrow, and null shows an hourglass
 * while loading.
 */
internal fun homeOrbIcon(memoryState: MemoryState?): ImageVector = when (memoryState) {
    MemoryState.ACTIVE -> Icons.Filled.Pause
    MemoryState.PAUSED -> Icons.Filled.PlayArrow
    MemoryState.FREE_STORAGE_LIMIT_REACHED -> Icons.Outlined.Lock
    MemoryState.RECOVERING -> Icons.Filled.Pause
    MemoryState.MICROPHONE_PERMISSION_REQUIRED -> Icons.Filled.PlayArrow
    null -> Icons.Outlined.HourglassEmpty
}

/**
 * Only the recovering and permission-required states use an info card. Listing every state keeps
 * the when exhaustive, so a new state must be classified here too.
 */
internal fun MemoryState.usesInfoCard(): Boolean = when (this) {
    MemoryState.RECOVERING,
    MemoryState.MICROPHONE_PERMISSION_REQUIRED,
    -> true

    MemoryState.ACTIVE,
    MemoryState.PAUSED,
    MemoryState.FREE_STORAGE_LIMIT_REACHED,
    -> false
}

@Composable
private fun PauseMemoryConfirmDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Confirm and cancel map to the view model's pause-confirm and dismiss handlers passed in by
    // HomeScreen.
    V2AlertDialog(
        title = stringResource(R.string.home_memory_pause_dialog_title),
        message = stringResource(R.string.home_memory_pause_dialog_message),
        confirmLabel = stringResource(R.string.home_memory_pause_dialog_confirm),
        dismissLabel = stringResource(R.string.home_memory_pause_dialog_cancel),
        onConfirm = onConfirm,
        onDismiss = onDismiss,
    )
}
