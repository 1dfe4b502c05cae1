/*
 * Names four setup steps, from microphone access to autostart.
 */
package com.wellezo.presentation.screens.permissions

enum class PermissionStep {
    MICROPHONE,
    NOTIFICATIONS,
    BATTERY_OPTIMIZATION,
    AUTOSTART,
}
