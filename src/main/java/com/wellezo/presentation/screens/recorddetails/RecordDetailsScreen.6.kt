package com.wellezo.presentation.screens.recorddetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.wellezo.R
import com.wellezo.core.utils.DateFormatter
import com.wellezo.core.utils.DurationFormatter
import com.wellezo.core.utils.TimeFormatter
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoDimens
import com.wellezo.presentation.theme.WelleZoTypography

@Composable
private fun RecordDetailsHeader(
    model: RecordDetailsUiModel,
    modifier: Modifier = Modifier
) {
    // Line gaps come only from spacedBy, so the Text children carry no padding of their own. The
    // caller's modifier applies to the whole block.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(WelleZoDimens.recordDetailsHeaderTextSpacing)
    ) {
        Text(
            text = model.title,
            color = WelleZoColors.textPrimary,
            style = WelleZoTypography.sectionHeading
        )
        // Each label resource is a format string with one placeholder that takes the formatted
        // value, so translations control wording and word order.
        Text(
            text = stringResource(
                R.string.record_details_date_label,
                DateFormatter.format(model.date)
            ),
            color = WelleZoColors.textSecondary,
            style = WelleZoTypography.body
        )
        // Time and duration use the supporting style, which leaves the date as the more prominent
        // secondary line.
        Text(
            text = stringResource(
                R.string.record_details_time_label,
                TimeFormatter.format(model.time)
            ),
            color = WelleZoColors.textSecondary,
            style = WelleZoTypography.supporting
        )
        Text(
            text = stringResource(
                R.string.record_details_duration_label,
                DurationFormatter.format(model.durationSeconds)
            ),
            color = WelleZoColors.textSecondary,
            style = WelleZoTypography.supporting
        )
    }
}
