/*
 * Enumerates five named app destinations; declaration order fixes each constant's ordinal.
 */
package com.wellezo.domain.model

enum class AppDestination {
    LOADING,
    ONBOARDING,
    PERMISSIONS,
    STORAGE,
    MAIN,
}
