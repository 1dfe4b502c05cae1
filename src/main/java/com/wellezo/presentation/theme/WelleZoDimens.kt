package com.wellezo.presentation.theme

import androidx.compose.ui.unit.dp

/**
 * Layout sizes in dp, grouped by screen prefix; some entries depend on each other, as noted below.
 */
object WelleZoDimens {
    val HomeRecordButtonSize = 132.dp
    /**
     * The icon takes 52 of the 132 dp button, leaving 40 dp on each side.
     */
    val HomeRecordButtonIconSize = 52.dp
    val HomeRecordButtonElevation = 8.dp
    val HomeStatusTextTopSpacing = 28.dp
    val HomeHintTextTopSpacing = 10.dp
    val HomeContentHorizontalPadding = 24.dp
    val HomePrimaryActionMinHeight = 56.dp
    val MemorySettingsActionTopSpacing = 32.dp

    val HistoryContentHorizontalPadding = 16.dp
    val HistoryCalendarHeaderVerticalPadding = 8.dp
    val HistoryCalendarGridTopPadding = 12.dp
    val HistoryCalendarRowSpacing = 4.dp
    val HistoryCalendarDayCellPadding = 2.dp
    val HistoryCalendarDayCellSize = 36.dp
    val HistoryListVerticalPadding = 16.dp
    val HistoryListItemSpacing = 12.dp
    val HistoryRecordCardElevation = 1.dp
    val HistoryRecordCardPadding = 16.dp
    val HistoryRecordCardContentSpacing = 12.dp
    val HistoryRecordCardTextSpacing = 2.dp
    /**
     * Equals icon size plus padding on both sides: 24 + 2 × 8 = 40, so change these three
     * together.
     */
    val HistoryRecordCardIconContainerSize = 40.dp
    val HistoryRecordCardIconPadding = 8.dp
    val HistoryRecordCardIconSize = 24.dp
    val HistoryEmptyStateTopPadding = 48.dp
    val HistoryEmptyStateIconSize = 56.dp
    val HistoryEmptyStateTextSpacing = 8.dp
    val HistorySelectionBarSpacing = 4.dp
    val HistorySelectionActionSpacing = 8.dp

    val RecordDetailsContentHorizontalPadding = 20.dp
    val RecordDetailsContentVerticalPadding = 16.dp
    val RecordDetailsHeaderTextSpacing = 8.dp
    val RecordDetailsSectionSpacing = 24.dp
    val RecordDetailsProgressTextSpacing = 8.dp
    val RecordDetailsControlButtonSize = 52.dp
    /**
     * The play button is 20 dp larger than the 52 dp control buttons.
     */
    val RecordDetailsPlayButtonSize = 72.dp
    val RecordDetailsSpeedChipSpacing = 8.dp
    val RecordDetailsActionsVerticalPadding = 8.dp
    val RecordDetailsActionButtonSpacing = 10.dp
    /**
     * 48 dp matches the common Material minimum touch target; going lower makes action buttons
     * harder to hit.
     */
    val RecordDetailsActionButtonMinHeight = 48.dp

    val SettingsContentHorizontalPadding = 16.dp
    val SettingsContentVerticalPadding = 16.dp
    val SettingsSectionSpacing = 20.dp
    val SettingsSectionTitleVerticalPadding = 8.dp
    val SettingsSectionCardPadding = 16.dp
    val SettingsSectionCardElevation = 1.dp
    val SettingsFieldTopSpacing = 12.dp
    val SettingsBlockInnerSpacing = 16.dp
    val SettingsRadioVerticalPadding = 4.dp
    val SettingsChipSpacing = 8.dp
    val SettingsSwitchVerticalPadding = 6.dp
    val SettingsPremiumCardPadding = 16.dp
    val SettingsPremiumItemSpacing = 8.dp
    val SettingsAboutItemSpacing = 8.dp
    val SettingsAboutButtonVerticalPadding = 4.dp

    val OnboardingContentHorizontalPadding = 24.dp
    val OnboardingBottomPadding = 24.dp
    val OnboardingIndicatorTopPadding = 16.dp
    val OnboardingIndicatorSpacing = 6.dp
    val OnboardingTextSpacing = 16.dp
    val PermissionContentHorizontalPadding = 24.dp
    val PermissionIconSize = 72.dp
    val PermissionTextSpacing = 16.dp
    val PermissionButtonTopSpacing = 32.dp
}
