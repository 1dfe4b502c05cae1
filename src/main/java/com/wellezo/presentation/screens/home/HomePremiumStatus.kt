/*
 * Renders a compact home-screen status button for a premium or trial entitlement and, when tapped,
 * a dialog with its details. The entitlement is first turned into a presentation model, and when
 * that yields null nothing is drawn. The isPaid flag picks the icon, label, title and wording
 * throughout. The dialog's optional lines (end date, renewal and provider) appear only when their
 * values are present. Dialog visibility is the only local state; it is saveable and keyed to the
 * tier.
 */
package com.wellezo.presentation.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.HourglassEmpty
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.wellezo.R
import com.wellezo.domain.entitlement.EntitlementSnapshot
import com.wellezo.domain.payment.SubscriptionSource
import java.text.DateFormat
import java.util.Date

@Composable
internal fun HomePremiumStatus(entitlement: EntitlementSnapshot) {
    // A null result means there is no status to show, so the composable returns before emitting
    // any UI.
    val details = SubscriptionDetailsPresentation.from(entitlement) ?: return
    val isPaid = details.isPaid
    // Keyed on the tier, so a change from trial to paid (or back) closes an open dialog, while
    // rememberSaveable otherwise keeps it open across configuration changes.
    var detailsOpen by rememberSaveable(entitlement.tier) { mutableStateOf(false) }
    TextButton(
        onClick = { detailsOpen = true },
        contentPadding = PaddingValues(horizontal = 8.dp),
    ) {
        // Icons carry no content description because the text label beside them already states the
        // status.
        if (isPaid) {
            Icon(
                painterResource(R.drawable.ic_premium_crown),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
        } else {
            Icon(
                Icons.Outlined.HourglassEmpty,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
        }
        Spacer(Modifier.width(4.dp))
        Text(
            stringResource(
                when {
                    isPaid -> R.string.home_status_premium
                    else -> R.string.home_status_trial
                },
            ),
            style = MaterialTheme.typography.labelLarge,
        )
    }
    if (detailsOpen) {
        // The primary locale of the current configuration drives date formatting, so the end date
        // follows the device's language settings.
        val locale = LocalConfiguration.current.locales[0]
        // Only these two sources have a display name; any other source maps to null, and the
        // provider line is then left out of the dialog.
        val provider =
            when (details.provider) {
                SubscriptionSource.YOOKASSA_SBP -> R.string.home_status_provider_yookassa
                SubscriptionSource.GOOGLE_PLAY -> R.string.home_status_provider_google_play
                else -> null
            }
        AlertDialog(
            onDismissRequest = { detailsOpen = false },
            confirmButton = {
                TextButton(onClick = { detailsOpen = false }) {
                    Text(stringResource(R.string.home_status_close))
                }
            },
            title = {
                Text(
                    stringResource(
                        if (isPaid) R.string.home_status_premium else R.string.home_status_trial_title,
                    ),
                )
            },
            text = {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        stringResource(
                            when {
                                isPaid -> R.string.home_status_premium_active
                                else -> R.string.home_status_trial_active
                            },
                        ),
                    )
                    // Formatted as a medium date plus a short time in that locale; when the end
                    // time is unknown, the whole line is skipped.
                    details.endsAtEpochMillis?.let { endsAt ->
                        val date = DateFormat
                            .getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale)
                            .format(Date(endsAt))
                        Text(
                            stringResource(
                                when {
                                    isPaid -> R.string.home_status_paid_until
                                    else -> R.string.home_status_trial_ends
                                },
                                date,
                            ),
                        )
                    }
                    // Null means the renewal state is unknown, so neither the on line nor the off
                    // line is shown.
                    details.autoRenew?.let { autoRenew ->
                        Text(
                            stringResource(
                                if (autoRenew) R.string.home_status_auto_renew_on else R.string.home_status_auto_renew_off,
                            ),
                        )
                    }
                    provider?.let {
                        // The provider name is resolved first and passed as the format argument of
                        // the surrounding string.
                        Text(stringResource(R.string.home_status_provider, stringResource(it)))
                    }
                }
            },
        )
    }
}
