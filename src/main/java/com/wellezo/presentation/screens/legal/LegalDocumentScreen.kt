/*
 * Shows one document as a single Text under a top app bar, scrolling vertically as one block.
 * Title and body arrive as plain strings, so this screen does no resource lookup. The back button
 * only reports through onBack.
 */
package com.wellezo.presentation.screens.legal

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoSpacing
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * A titled, scrolling text document (privacy policy, terms of use); the texts come resolved from
 * the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LegalDocumentScreen(
    title: String,
    body: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters on the Text below. The Scaffold padding comes before verticalScroll,
    // so the scroll area starts below the top bar. The screen padding comes after it, so the
    // margins scroll along with the text.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(text = title) },
                navigationIcon = {
                    IconButton(onClick = onBack, content = ComposableSingletonsLegalDocumentScreenKt.backArrowIcon)
                },
            )
        },
    ) { padding ->
        Text(
            text = body,
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = WelleZoSpacing.screenHorizontal, vertical = WelleZoSpacing.cardGap),
            style = WelleZoTypography.body,
            color = WelleZoColors.textPrimary,
        )
    }
}
