/*
 * Collects fixed Compose dp sizes in one singleton object, grouped by screen: home, memory
 * settings, history, record details, settings, onboarding and permission. Each value is a
 * read-only Dp set when the object is initialised, so screens read them directly with no setup or
 * call order.
 */
package com.wellezo.presentation.theme

import androidx.compose.ui.unit.dp

object WelleZoDimens {
    val homeRecordButtonSize = 132.dp
    /**
     * At 52 dp inside the 132 dp record button, the icon leaves 40 dp of margin on each side.
     */
    val homeRecordButtonIconSize = 52.dp
    val homeRecordButtonElevation = 8.dp
    val homeStatusTextTopSpacing = 28.dp
    val homeHintTextTopSpacing = 10.dp
    val homeContentHorizontalPadding = 24.dp
    val homePrimaryActionMinHeight = 56.dp
    val memorySettingsActionTopSpacing = 32.dp

    /**
     * History and settings use 16 dp horizontal padding, while home uses 24 dp.
     */
    val historyContentHorizontalPadding = 16.dp
    val historyCalendarHeaderVerticalPadding = 8.dp
    val historyCalendarGridTopPadding = 12.dp
    val historyCalendarRowSpacing = 4.dp
    val historyCalendarDayCellPadding = 2.dp
    val historyCalendarDayCellSize = 36.dp
    val historyListVerticalPadding = 16.dp
    val historyListItemSpacing = 12.dp
    val historyRecordCardElevation = 1.dp
    val historyRecordCardPadding = 16.dp
    val historyRecordCardContentSpacing = 12.dp
    val historyRecordCardTextSpacing = 2.dp
    /**
     * The 40 dp container equals the 24 dp icon plus the 8 dp icon padding on each side, so
     * changing one of these three values breaks that sum.
     */
    val historyRecordCardIconContainerSize = 40.dp
    val historyRecordCardIconPadding = 8.dp
    val historyRecordCardIconSize = 24.dp
    val historyEmptyStateTopPadding = 48.dp
    val historyEmptyStateIconSize = 56.dp
    val historyEmptyStateTextSpacing = 8.dp
    val historySelectionBarSpacing = 4.dp
    val historySelectionActionSpacing = 8.dp

    val recordDetailsContentHorizontalPadding = 20.dp
    val recordDetailsContentVerticalPadding = 16.dp
    val recordDetailsHeaderTextSpacing = 8.dp
    val recordDetailsSectionSpacing = 24.dp
    val recordDetailsProgressTextSpacing = 8.dp
    val recordDetailsControlButtonSize = 52.dp
    /**
     * The play button is 20 dp larger than the 52 dp control button size.
     */
    val recordDetailsPlayButtonSize = 72.dp
    val recordDetailsSpeedChipSpacing = 8.dp
    val recordDetailsActionsVerticalPadding = 8.dp
    val recordDetailsActionButtonSpacing = 10.dp
    val recordDetailsActionButtonMinHeight = 48.dp

    val settingsContentHorizontalPadding = 16.dp
    val settingsContentVerticalPadding = 16.dp
    val settingsSectionSpacing = 20.dp
    val settingsSectionTitleVerticalPadding = 8.dp
    val settingsSectionCardPadding = 16.dp
    val settingsSectionCardElevation = 1.dp
    val settingsFieldTopSpacing = 12.dp
    val settingsBlockInnerSpacing = 16.dp
    val settingsRadioVerticalPadding = 4.dp
    val settingsChipSpacing = 8.dp
    val settingsSwitchVerticalPadding = 6.dp
    val settingsPremiumCardPadding = 16.dp
    val settingsPremiumItemSpacing = 8.dp
    val settingsAboutItemSpacing = 8.dp
    val settingsAboutButtonVerticalPadding = 4.dp

    val onboardingContentHorizontalPadding = 24.dp
    val onboardingBottomPadding = 24.dp
    val onboardingIndicatorTopPadding = 16.dp
    val onboardingIndicatorSpacing = 6.dp
    val onboardingTextSpacing = 16.dp
    /**
     * These values repeat the onboarding 24 dp horizontal padding but are separate fields, so each
     * screen's values can change alone.
     */
    val permissionContentHorizontalPadding = 24.dp
    val permissionIconSize = 72.dp
    val permissionTextSpacing = 16.dp
    val permissionButtonTopSpacing = 32.dp
}
