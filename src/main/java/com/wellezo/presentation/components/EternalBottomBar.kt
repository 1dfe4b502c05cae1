/*
 * Draws the bottom navigation bar over a fixed list of three tabs. The caller passes the current
 * route and a callback. Each item compares that route with its own, reading a null route as home,
 * and a tap hands the item's route back through onNavigate. Selection is worked out again on each
 * recomposition, so the bar keeps no state of its own.
 */
package com.wellezo.presentation.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.wellezo.R
import com.wellezo.presentation.navigation.Routes
import com.wellezo.presentation.theme.WelleZoColors
import com.wellezo.presentation.theme.WelleZoTypography

/**
 * The three top-level tabs, in the order they appear in the bar.
 */
private val BottomNavItems = listOf(
    BottomNavItem(Routes.HOME, R.string.nav_home, Icons.Outlined.Home),
    BottomNavItem(Routes.HISTORY, R.string.nav_history, Icons.Outlined.History),
    BottomNavItem(Routes.SETTINGS, R.string.nav_settings, Icons.Outlined.Settings),
)

/**
 * A null currentRoute (before the graph has a destination) marks the start tab, home, as selected.
 * Tapping a tab only reports its route; the caller decides how to navigate.
 */
@Composable
fun EternalBottomBar(
    currentRoute: String?,
    onNavigate: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The container colour comes straight from the theme's canvasRaised, with tonal elevation set
    // to zero.
    NavigationBar(
        modifier = modifier,
        containerColor = WelleZoColors.canvasRaised,
        tonalElevation = 0.dp,
    ) {
        // A route that matches none of the three, such as a detail screen, leaves every tab
        // unselected. For example, currentRoute HISTORY selects only the second item. Icons have
        // no content description because the label beside each one already names the tab.
        BottomNavItems.forEach { item ->
            NavigationBarItem(
                selected = (currentRoute ?: Routes.HOME) == item.route,
                onClick = { onNavigate(item.route) },
                icon = { Icon(item.icon, contentDescription = null) },
                label = { Text(stringResource(item.labelRes), style = WelleZoTypography.supporting) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = WelleZoColors.lavenderBright,
                    selectedTextColor = WelleZoColors.lavenderBright,
                    indicatorColor = WelleZoColors.lavender.copy(alpha = 0.22f),
                    unselectedIconColor = WelleZoColors.textSecondary,
                    unselectedTextColor = WelleZoColors.textSecondary,
                ),
            )
        }
    }
}
