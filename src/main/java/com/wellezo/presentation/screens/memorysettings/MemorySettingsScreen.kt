/*
 * Shows the current memory state as three centered lines of text under a top bar that has a back
 * button. MemorySettingsScreen gets its view model from Hilt and collects uiState. It passes only
 * the memoryState field down to MemorySettingsContent. That private composable maps the state to
 * three string resources (indicator, status and hint) and stacks them in a scrollable column.
 * Going back is left to the caller through onBackClick, and the screen holds no state of its own
 * apart from the scroll position.
 */
package com.wellezo.presentation.screens.memorysettings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.wellezo.R
import com.wellezo.presentation.screens.home.MemoryState
import com.wellezo.presentation.theme.WelleZoDimens

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MemorySettingsScreen(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    model: MemorySettingsViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new emission recomposes the screen with the new memoryState.
    val uiState by model.uiState.collectAsStateWithLifecycle()

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.memory_settings_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                }
            )
        }
    ) { padding ->
        MemorySettingsContent(
            state = uiState.memoryState,
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        )
    }

}

/**
 * Turns one MemoryState into three strings; the layout is the same for every state.
 */
@Composable
private fun MemorySettingsContent(
    state: MemoryState,
    modifier: Modifier = Modifier
) {
    // These three whens are expressions with no else branch, so any new MemoryState value must be
    // mapped in all three before this compiles.
    val statusTextRes = when (state) {
        MemoryState.ACTIVE -> R.string.memory_settings_status_active
        MemoryState.PAUSED -> R.string.memory_settings_status_paused
        MemoryState.RECOVERING -> R.string.memory_settings_status_recovering
        // The permission state reuses the home screen's permission title and subtitle rather than
        // a memory-settings string.
        MemoryState.MICROPHONE_PERMISSION_REQUIRED -> R.string.home_microphone_permission_required_title
        // The storage-limit state shows exactly the same status, hint and indicator text as
        // PAUSED, so the two cannot be told apart on this screen.
        MemoryState.FREE_STORAGE_LIMIT_REACHED -> R.string.memory_settings_status_paused
    }

    val hintTextRes = when (state) {
        MemoryState.ACTIVE -> R.string.home_memory_active_subtitle
        MemoryState.PAUSED -> R.string.home_memory_paused_subtitle
        MemoryState.RECOVERING -> R.string.home_memory_recovering_subtitle
        MemoryState.MICROPHONE_PERMISSION_REQUIRED -> R.string.home_microphone_permission_required_subtitle
        MemoryState.FREE_STORAGE_LIMIT_REACHED -> R.string.home_memory_paused_subtitle
    }

    val indicatorTextRes = when (state) {
        MemoryState.ACTIVE -> R.string.home_memory_active_indicator
        MemoryState.PAUSED -> R.string.home_memory_paused_indicator
        MemoryState.RECOVERING -> R.string.home_memory_recovering_indicator
        // Only ACTIVE and RECOVERING have their own indicators; PAUSED, the permission state and
        // the storage-limit state all show the paused indicator.
        MemoryState.MICROPHONE_PERMISSION_REQUIRED -> R.string.home_memory_paused_indicator
        MemoryState.FREE_STORAGE_LIMIT_REACHED -> R.string.home_memory_paused_indicator
    }

    // The scroll modifier keeps all three texts reachable when long strings or large font sizes
    // overflow the height.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = WelleZoDimens.homeContentHorizontalPadding
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The indicator is shown first and in the largest style, then the status in titleLarge,
        // then the hint in bodyMedium.
        Text(
            text = stringResource(indicatorTextRes),
            style = MaterialTheme.typography.displaySmall,
            textAlign = TextAlign.Center,
        )

        Spacer(
            modifier = Modifier
                .height(WelleZoDimens.homeStatusTextTopSpacing)
        )

        Text(
            text = stringResource(statusTextRes),
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onBackground
        )

        Spacer(
            modifier = Modifier
                .height(WelleZoDimens.homeHintTextTopSpacing)
        )

        Text(
            text = stringResource(hintTextRes),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

}
