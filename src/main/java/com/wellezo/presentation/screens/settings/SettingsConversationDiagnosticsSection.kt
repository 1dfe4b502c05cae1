/*
 * Composable settings section whose body is Unit, so it emits no UI.
 */
package com.wellezo.presentation.screens.settings

import androidx.compose.runtime.Composable

@Composable
fun SettingsConversationDiagnosticsSection() = Unit
