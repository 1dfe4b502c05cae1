/*
 * Builds the app's single navigation host. It maps each route constant to a screen composable and
 * turns screen callbacks into navController navigate or popBackStack calls. Home is the start
 * destination. History hands its chosen source record ids to record details through its own back
 * stack entry's saved state, and the details destination reads them back. Creating a record from
 * details or from the merge editor replaces the current screen with a details screen flagged as
 * newly created.
 */
package com.wellezo.presentation.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.wellezo.R
import com.wellezo.domain.support.SupportContact
import com.wellezo.presentation.screens.faq.FaqScreen
import com.wellezo.presentation.screens.history.HistoryScreen
import com.wellezo.presentation.screens.home.HomeScreen
import com.wellezo.presentation.screens.legal.LegalDocumentScreen
import com.wellezo.presentation.screens.memorysettings.MemorySettingsScreen
import com.wellezo.presentation.screens.mergeeditor.MergeEditorScreen
import com.wellezo.presentation.screens.paywall.PaywallScreen
import com.wellezo.presentation.screens.recorddetails.RecordDetailsScreen
import com.wellezo.presentation.screens.settings.SettingsScreen
import com.wellezo.presentation.screens.trash.TrashScreen

@Composable
fun NavGraph(
    navController: NavHostController,
    modifier: Modifier = Modifier,
    requestMicrophonePermissionRecovery: Boolean = false,
    onMicrophonePermissionRecoveryHandled: () -> Unit = {}
) {
    // Both transition lambdas use this set, and a move counts as a tab switch only when both ends
    // are in it. For example, Home to Settings has no animation, while Home to Trash or Trash to
    // History fades over 700 ms.
    val mainRoutes = setOf(Routes.HOME, Routes.HISTORY, Routes.SETTINGS)
    NavHost(
        navController = navController,
        startDestination = Routes.HOME,
        modifier = modifier,
        // Switching between main tabs is instant; other screens fade in and out.
        enterTransition = {
            val from = initialState.destination.route
            val to = targetState.destination.route
            if (from in mainRoutes && to in mainRoutes) EnterTransition.None else fadeIn(androidx.compose.animation.core.tween(700))
        },
        exitTransition = {
            val from = initialState.destination.route
            val to = targetState.destination.route
            if (from in mainRoutes && to in mainRoutes) ExitTransition.None else fadeOut(androidx.compose.animation.core.tween(700))
        }
    ) {
        // The microphone recovery flag and its handled callback pass straight through from the
        // caller, so whoever hosts NavGraph owns clearing that flag.
        composable(Routes.HOME) {
        HomeScreen(
            requestMicrophonePermissionRecovery = requestMicrophonePermissionRecovery,
            onMicrophonePermissionRecoveryHandled = onMicrophonePermissionRecoveryHandled
        )
    }
        // The lambda receives History's own back stack entry, so the saved state write lands on
        // the entry that the details destination later inspects. The ids are stored before
        // navigate is called, so they are already present when details first composes.
        composable(Routes.HISTORY) { historyEntry ->
            HistoryScreen(
                onRecordClick = { recordId, sourceRecordIds ->
                    // Handed to the record details screen through the history entry's saved state.
                    historyEntry.savedStateHandle[Routes.RECORD_DETAILS_SOURCE_IDS_KEY] = ArrayList(sourceRecordIds)
                    navController.navigate(Routes.recordDetails(recordId))
                },
                onMergeClick = { ids -> navController.navigate(Routes.mergeEditor(ids)) },
                onTrashClick = { navController.navigate(Routes.TRASH) }
            )
        }
        composable(Routes.SETTINGS) {
        // Context and subject are read here in composition because LocalContext and stringResource
        // are composable reads and cannot be called from inside the click lambda.
        val context = LocalContext.current
        val developerSubject = stringResource(id = R.string.contact_developer_email_subject)
        SettingsScreen(
            onOpenFaq     = { navController.navigate(Routes.FAQ) },
            onOpenPrivacy = { navController.navigate(Routes.PRIVACY_POLICY) },
            onOpenTerms   = { navController.navigate(Routes.TERMS_OF_USE) },
            onContactDeveloper = { SupportContact.open(context, developerSubject) },
        )
    }
        composable(Routes.TRASH) {
            TrashScreen(onBackClick = { navController.popBackStack() })
        }
        composable(Routes.FAQ) {
        FaqScreen(onBack = { navController.popBackStack() })
    }
        // The body is the main policy text and the store addendum joined by a blank line. The
        // terms destination below follows the same pattern.
        composable(Routes.PRIVACY_POLICY) {
        val title = androidx.compose.ui.res.stringResource(R.string.settings_privacy_policy)
        val body = "${androidx.compose.ui.res.stringResource(R.string.legal_privacy_policy_body)}\n\n" +
            androidx.compose.ui.res.stringResource(R.string.legal_store_privacy_addendum)
        LegalDocumentScreen(
            title = title,
            body = body,
            onBack = { navController.popBackStack() },
        )
    }
        composable(Routes.TERMS_OF_USE) {
        val title = androidx.compose.ui.res.stringResource(R.string.settings_terms_of_use)
        val body = "${androidx.compose.ui.res.stringResource(R.string.legal_terms_of_use_body)}\n\n" +
            androidx.compose.ui.res.stringResource(R.string.legal_store_terms_addendum)
        LegalDocumentScreen(
            title = title,
            body = body,
            onBack = { navController.popBackStack() },
        )
    }
        composable(Routes.MEMORY_SETTINGS) {
            MemorySettingsScreen(onBackClick = { navController.popBackStack() })
        }
        composable(Routes.PAYWALL) {
            PaywallScreen(onClose = { navController.popBackStack() })
        }
        // Only the id is required. CREATED_RECORDING_ARG defaults to false, so opening a record
        // from History yields false, and only the onCreated paths pass true.
        composable(
            route = Routes.RECORD_DETAILS,
            arguments = listOf(
                navArgument(Routes.RECORD_ID_ARG) { type = NavType.StringType },
                navArgument(Routes.CREATED_RECORDING_ARG) { type = NavType.BoolType; defaultValue = false },
            ),
        ) {
            // Ids are taken only when the entry directly below is History. From any other
            // predecessor, or when the key was never written, sourceRecordIds is an empty list.
            val historyEntry = navController.previousBackStackEntry
                ?.takeIf { it.destination.route == Routes.HISTORY }
            val sourceRecordIds = historyEntry
                ?.savedStateHandle
                ?.get<List<String>>(Routes.RECORD_DETAILS_SOURCE_IDS_KEY)
                .orEmpty()
            RecordDetailsScreen(
                onBackClick = { navController.popBackStack() },
                onCreated = { documentId ->
                    navController.navigate(Routes.recordDetails(documentId.toString(), createdRecording = true)) {
                        // Popping inclusively up to the latest details entry removes the screen
                        // that did the creating. Back from the new details screen then returns to
                        // whatever was beneath it instead of the old details screen.
                        popUpTo(Routes.RECORD_DETAILS) { inclusive = true }
                    }
                },
                sourceRecordIds = sourceRecordIds,
            )
        }
        composable(
            route = Routes.MERGE_EDITOR,
            arguments = listOf(navArgument(Routes.RECORD_IDS_ARG) { type = NavType.StringType }),
        ) {
            MergeEditorScreen(
                onBackClick = { navController.popBackStack() },
                onCreated = { documentId ->
                    navController.navigate(Routes.recordDetails(documentId.toString(), createdRecording = true)) {
                        // The merge editor is removed the same way, so back from the created
                        // record's details returns to the screen that opened the editor, such as
                        // History.
                        popUpTo(Routes.MERGE_EDITOR) { inclusive = true }
                    }
                },
            )
        }
    }
}
