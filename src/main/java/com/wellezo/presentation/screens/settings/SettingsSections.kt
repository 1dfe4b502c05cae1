/*
 * Renders each settings section as a titled panel: theme and language radio rows, a storage-size
 * slider with folder controls, speech-end wait chips, behavior switches, purchase restore with its
 * status text, help links and the app version. The sections keep no state of their own, except the
 * language choice, which reads and writes AppLocaleController directly. Every other change leaves
 * through a callback and comes back as a new parameter value. The shared private rows put the
 * click handler on the whole row and pass null to the inner RadioButton or Switch, so each row
 * acts as a single accessible control.
 */
package com.wellezo.presentation.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import com.wellezo.R
import com.wellezo.core.locale.AppLocaleController
import com.wellezo.domain.model.AppLanguage
import com.wellezo.domain.model.AppTheme
import com.wellezo.domain.payment.PaymentFailureKind
import com.wellezo.domain.payment.PaymentFailureMapper
import com.wellezo.domain.payment.RestorePurchaseState
import com.wellezo.domain.storage.LocalRecordingRetention
import com.wellezo.presentation.components.GlassPanel
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens
import com.wellezo.presentation.theme.WelleZoTypography

/** The waits after speech ends that the recording section offers, in seconds. */
private val SpeechEndWaitOptions = listOf(10, 20, 30, 60)

/**
 * The theme choice is driven by the appearanceMode parameter, while the language choice is held
 * locally below.
 */
@Composable
internal fun AppearanceSettingsSection(
    appearanceMode: AppTheme,
    onAppearanceModeSelected: (AppTheme) -> Unit,
) {
    SettingsSectionCard(title = stringResource(R.string.settings_appearance)) {
        // The rows follow the enum's declaration order. Because the when is used as an expression,
        // a new AppTheme entry will not compile until it is given a label.
        AppTheme.entries.forEach { mode ->
            SettingsRadioRow(
                label = stringResource(
                    when (mode) {
                        AppTheme.SYSTEM -> R.string.appearance_system
                        AppTheme.LIGHT -> R.string.appearance_light
                        AppTheme.DARK -> R.string.appearance_dark
                    },
                ),
                selected = mode == appearanceMode,
                onClick = { onAppearanceModeSelected(mode) },
            )
        }
        // The language is the per-app locale that AppLocaleController keeps; the system applies
        // it and recreates the activity.
        var language by remember { mutableStateOf(AppLocaleController.current()) }
        // The language value is remembered without a key, so AppLocaleController.current() is read
        // only when this section enters composition.
        SettingsFieldLabel(stringResource(R.string.settings_language))
        // The same exhaustive-when rule applies to AppLanguage. On a click, the local value is set
        // before select(), so the radio mark moves at once, even though the system later recreates
        // the activity.
        AppLanguage.entries.forEach { option ->
            SettingsRadioRow(
                label = stringResource(
                    when (option) {
                        AppLanguage.SYSTEM -> R.string.language_system
                        AppLanguage.RUSSIAN -> R.string.language_russian
                        AppLanguage.ENGLISH -> R.string.language_english
                    },
                ),
                selected = option == language,
                onClick = {
                    language = option
                    AppLocaleController.select(option)
                },
            )
        }
    }
}

/**
 * The storage limit is shown in whole gigabytes, with a retention estimate and the current
 * recording folder.
 */
@Composable
internal fun StorageSettingsSection(
    maxStorageGb: Int,
    estimatedRetentionHours: Int,
    onMaxStorageGbChange: (Float) -> Unit,
    onHelpClick: () -> Unit,
    onRestoreShared: () -> Unit,
    onChooseRecordingFolder: () -> Unit,
    recordingFolderDisplayName: String?,
    hasCustomRecordingFolder: Boolean,
) {
    // Passing onHelpClick is what makes the card show its help icon.
    SettingsSectionCard(title = stringResource(R.string.settings_section_storage), onHelpClick = onHelpClick) {
        // The label and value are two resources joined with a literal colon and space. In the
        // slider, steps counts the stops strictly between the two ends, so MAX_GB − MIN_GB − 1
        // makes every whole gigabyte a stop. For example, a range of 1..5 gives 3 steps, with
        // stops at 1, 2, 3, 4 and 5.
        Text(
            text = stringResource(R.string.settings_max_storage_label) + ": " +
                stringResource(R.string.settings_max_storage_value, maxStorageGb),
            style = WelleZoTypography.body,
            color = WelleZoColors.textPrimary,
        )
        // Every move goes to the view model, which stores an allowed size and opens the paywall
        // for one above the free size; the slider shows the stored value.
        Slider(
            value = maxStorageGb.toFloat(),
            onValueChange = onMaxStorageGbChange,
            valueRange = LocalRecordingRetention.MIN_GB.toFloat()..LocalRecordingRetention.MAX_GB.toFloat(),
            steps = LocalRecordingRetention.MAX_GB - LocalRecordingRetention.MIN_GB - 1,
        )
        // The hour count is used twice: once to choose the plural form and once as that form's
        // number. For example, 1 picks the singular form and prints 1.
        Text(
            text = stringResource(
                R.string.settings_storage_estimate,
                pluralStringResource(R.plurals.storage_hours, estimatedRetentionHours, estimatedRetentionHours),
            ),
            style = WelleZoTypography.supporting,
            color = WelleZoColors.textSecondary,
        )
        Text(
            text = stringResource(R.string.settings_storage_quota_explanation),
            style = WelleZoTypography.supporting,
            color = WelleZoColors.textSecondary,
        )
        SettingsFieldLabel(stringResource(R.string.settings_storage_folder_label))
        // A null display name shows the default-folder text.
        Text(
            text = recordingFolderDisplayName ?: stringResource(R.string.settings_storage_folder_default),
            style = WelleZoTypography.body,
            color = WelleZoColors.textPrimary,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(WelleZoDimens.settingsChipSpacing)) {
            // The button label depends only on whether a custom folder is set.
            OutlinedButton(onClick = onChooseRecordingFolder) {
                StorageFolderButtonLabel(hasCustomFolder = hasCustomRecordingFolder)
            }
            TextButton(onClick = onRestoreShared) {
                Text(stringResource(R.string.shared_storage_restore_action))
            }
        }
    }
}

/**
 * One chip is drawn for each value in SpeechEndWaitOptions. A stored wait that is not in the list,
 * such as 45, leaves every chip unselected.
 */
@Composable
internal fun RecordingSettingsSection(
    speechEndWaitSeconds: Int,
    onSpeechEndWaitSecondsSelected: (Int) -> Unit,
    onHelpClick: () -> Unit,
) {
    SettingsSectionCard(title = stringResource(R.string.settings_section_recording), onHelpClick = onHelpClick) {
        SettingsFieldLabel(stringResource(R.string.settings_speech_wait_label))
        Row(horizontalArrangement = Arrangement.spacedBy(WelleZoDimens.settingsChipSpacing)) {
            SpeechEndWaitOptions.forEach { seconds ->
                FilterChip(
                    selected = seconds == speechEndWaitSeconds,
                    onClick = { onSpeechEndWaitSecondsSelected(seconds) },
                    label = { Text(stringResource(R.string.settings_speech_wait_seconds, seconds)) },
                )
            }
        }
    }
}

/**
 * Three switches, each given its current value and a callback that receives the new value.
 */
@Composable
internal fun BehaviorSettingsSection(
    autoStartAfterReboot: Boolean,
    stopRecordingOnLowBattery: Boolean,
    useBluetoothMicrophone: Boolean,
    onAutoStartAfterRebootChanged: (Boolean) -> Unit,
    onStopRecordingOnLowBatteryChanged: (Boolean) -> Unit,
    onUseBluetoothMicrophoneChanged: (Boolean) -> Unit,
) {
    SettingsSectionCard(title = stringResource(R.string.settings_section_behavior)) {
        SettingsSwitchRow(stringResource(R.string.settings_auto_start_after_reboot), autoStartAfterReboot, onAutoStartAfterRebootChanged)
        SettingsSwitchRow(stringResource(R.string.settings_stop_on_low_battery), stopRecordingOnLowBattery, onStopRecordingOnLowBatteryChanged)
        SettingsSwitchRow(stringResource(R.string.settings_use_bluetooth_mic), useBluetoothMicrophone, onUseBluetoothMicrophoneChanged)
    }
}

/**
 * Shows the restore button and one status line worked out from the restore state and its failure
 * details.
 */
@Composable
internal fun PremiumSettingsSection(
    restoreState: RestorePurchaseState,
    restoreError: String?,
    restoreFailureKind: PaymentFailureKind?,
    onRestorePurchases: () -> Unit,
) {
    SettingsSectionCard(title = stringResource(R.string.settings_section_premium)) {
        Text(
            text = stringResource(R.string.settings_premium_restore_hint),
            style = WelleZoTypography.supporting,
            color = WelleZoColors.textSecondary,
        )
        // The button is disabled only while CHECKING, so this screen cannot start a second restore
        // during a check.
        OutlinedButton(
            onClick = onRestorePurchases,
            enabled = restoreState != RestorePurchaseState.CHECKING,
            modifier = Modifier.padding(top = WelleZoDimens.settingsPremiumItemSpacing),
        ) {
            Text(stringResource(R.string.settings_restore_purchases))
        }
        // The when covers every RestorePurchaseState, and IDLE maps to no text at all.
        val result = when (restoreState) {
            RestorePurchaseState.IDLE -> null
            RestorePurchaseState.CHECKING -> stringResource(R.string.settings_restore_checking)
            RestorePurchaseState.SUCCESS -> stringResource(R.string.home_status_premium_active)
            RestorePurchaseState.NOT_FOUND -> stringResource(R.string.settings_restore_not_found)
            RestorePurchaseState.ERROR ->
                when (restoreFailureKind ?: restoreError?.let(PaymentFailureMapper::fromTechnicalMessage)) {
                    // For no network, the title and body are joined on two lines.
                    PaymentFailureKind.NO_NETWORK -> stringResource(R.string.error_no_internet_title) +
                        "\n" + stringResource(R.string.error_no_internet_body)
                    PaymentFailureKind.SERVER_ERROR -> stringResource(R.string.error_payment_server)
                    else -> stringResource(R.string.settings_restore_error)
                }
        }
        if (result != null) {
            // Only the ERROR state uses the danger color; every other status uses the primary text
            // color.
            Text(
                text = result,
                modifier = Modifier.padding(top = WelleZoDimens.settingsPremiumItemSpacing),
                style = WelleZoTypography.supporting,
                color = if (restoreState == RestorePurchaseState.ERROR) WelleZoColors.danger else WelleZoColors.textPrimary,
            )
        }
    }
}

/**
 * Four link rows in fixed order. Only FAQ and feedback have subtitles.
 */
@Composable
internal fun HelpAndInformationSettingsSection(
    onFaqClick: () -> Unit,
    onFeedbackClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsOfUseClick: () -> Unit,
) {
    SettingsSectionCard(title = stringResource(R.string.settings_section_help_and_information)) {
        SettingsLinkRow(stringResource(R.string.settings_faq_title), stringResource(R.string.settings_faq_subtitle), onFaqClick)
        SettingsLinkRow(stringResource(R.string.settings_feedback_title), stringResource(R.string.settings_feedback_subtitle), onFeedbackClick)
        SettingsLinkRow(stringResource(R.string.settings_privacy_policy), null, onPrivacyPolicyClick)
        SettingsLinkRow(stringResource(R.string.settings_terms_of_use), null, onTermsOfUseClick)
    }
}

/**
 * appVersionName is inserted as-is into the formatted version string.
 */
@Composable
internal fun AboutSettingsSection(appVersionName: String) {
    SettingsSectionCard(title = stringResource(R.string.settings_section_about)) {
        Text(
            text = stringResource(R.string.settings_app_version, appVersionName),
            style = WelleZoTypography.body,
            color = WelleZoColors.textSecondary,
        )
    }
}

/** A titled panel; a help button beside the title when [onHelpClick] is given. */
@Composable
private fun SettingsSectionCard(
    title: String,
    onHelpClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The title row sits above the glass panel, outside it; only the content goes inside the
    // panel.
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = WelleZoDimens.settingsSectionTitleVerticalPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) takes the remaining width, so the help icon, when present, sits at the
            // end of the row.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = WelleZoTypography.cardTitle,
                color = WelleZoColors.textPrimary,
            )
            // Sections without a help callback get a title row with no icon.
            if (onHelpClick != null) {
                IconButton(onClick = onHelpClick) {
                    Icon(
                        Icons.AutoMirrored.Outlined.HelpOutline,
                        contentDescription = stringResource(R.string.settings_section_help),
                        tint = WelleZoColors.lavenderBright,
                    )
                }
            }
        }
        GlassPanel(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = WelleZoDimens.settingsSectionCardPadding,
            content = content,
        )
    }
}

/**
 * The top padding separates a field label from the controls above it in the same panel.
 */
@Composable
private fun SettingsFieldLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(top = WelleZoDimens.settingsFieldTopSpacing),
        style = WelleZoTypography.supporting,
        color = WelleZoColors.textSecondary,
    )
}

@Composable
private fun SettingsRadioRow(label: String, selected: Boolean, onClick: () -> Unit) {
    // Because selectable comes before padding, the padding is part of the touch area.
    // Role.RadioButton makes the whole row read as a single radio option.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(selected = selected, onClick = onClick, role = Role.RadioButton)
            .padding(vertical = WelleZoDimens.settingsRadioVerticalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With onClick set to null, the RadioButton only displays the state, and taps on it go to
        // the row.
        RadioButton(selected = selected, onClick = null)
        Text(text = label, style = WelleZoTypography.body, color = WelleZoColors.textPrimary)
    }
}

@Composable
private fun SettingsSwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // toggleable calls onCheckedChange with the inverse of checked. The whole row, including its
    // padding, is the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, onValueChange = onCheckedChange, role = Role.Switch)
            .padding(vertical = WelleZoDimens.settingsSwitchVerticalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, modifier = Modifier.weight(1f), style = WelleZoTypography.body, color = WelleZoColors.textPrimary)
        // A null onCheckedChange makes the Switch display-only, so it does not take a second
        // toggle or focus stop.
        Switch(checked = checked, onCheckedChange = null)
    }
}

@Composable
private fun SettingsLinkRow(title: String, subtitle: String?, onClick: () -> Unit) {
    // clickable comes before padding, so the vertical padding counts as part of the link's tap
    // area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onClick)
            .padding(vertical = WelleZoDimens.settingsAboutButtonVerticalPadding),
    ) {
        Text(text = title, style = WelleZoTypography.body, color = WelleZoColors.textPrimary)
        // A null subtitle leaves only the title line.
        if (subtitle != null) {
            Text(text = subtitle, style = WelleZoTypography.supporting, color = WelleZoColors.textSecondary)
        }
    }
}
