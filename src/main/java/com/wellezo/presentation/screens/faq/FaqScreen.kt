/*
 * Shows the frequently asked questions as a scrolling list under a top app bar with a back button.
 * The questions and answers come from a fixed list of string resource pairs and are resolved as
 * each card is composed, so the screen follows the current locale without a view model. The back
 * arrow only calls onBack; leaving the screen is up to the caller.
 */
package com.wellezo.presentation.screens.faq

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.wellezo.R
import com.wellezo.presentation.components.GlassPanel
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * Order here is display order. Each entry holds resource ids, not text, so adding a pair adds a
 * card with no other change.
 */
private val FaqEntries = listOf(
    FaqEntry(R.string.faq_storage_question, R.string.faq_storage_answer),
    FaqEntry(R.string.faq_short_recording_question, R.string.faq_short_recording_answer),
    FaqEntry(R.string.faq_low_battery_question, R.string.faq_low_battery_answer),
    FaqEntry(R.string.faq_device_audio_question, R.string.faq_device_audio_answer),
    FaqEntry(R.string.faq_calls_question, R.string.faq_calls_answer),
    FaqEntry(R.string.faq_background_question, R.string.faq_background_answer),
    FaqEntry(R.string.faq_auto_delete_question, R.string.faq_auto_delete_answer),
)

/** Every question with its answer, one card each. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FaqScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Scaffold's inner padding is applied to the list, so the first card starts below the top
    // bar.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.settings_faq_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // This icon needs a content description because it has no visible label of
                        // its own.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.common_back))
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(horizontal = WelleZoSpacing.screenHorizontal, vertical = WelleZoSpacing.cardGap),
            verticalArrangement = Arrangement.spacedBy(WelleZoSpacing.cardGap),
        ) {
            // items is given no key, so each card is keyed by its position. That is enough because
            // the list never changes while the app runs.
            items(FaqEntries) { entry ->
                GlassPanel(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = stringResource(entry.questionRes),
                        style = WelleZoTypography.cardTitle,
                        color = WelleZoColors.textPrimary,
                    )
                    // The top padding separates the answer from its question inside the same
                    // panel.
                    Text(
                        text = stringResource(entry.answerRes),
                        modifier = Modifier.padding(top = WelleZoSpacing.compactGap),
                        style = WelleZoTypography.body,
                        color = WelleZoColors.textSecondary,
                    )
                }
            }
        }
    }
}
