package com.wellezo.core.logging

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

/**
 * Initializes Timber logging based on build configuration.
 */
@Singleton
class TimberInitializer @Inject constructor() {

    /**
     * Initializes Timber with debug tree in debug mode.
     * Otherwise no DebugTree is planted and Timber produces no output.
     *
     * @param isDebug true to plant the debug tree
     */
    fun init(isDebug: Boolean) {
        if (isDebug) {
            // Each plant adds another tree, so calling init twice would print every log line
            // twice.
            Timber.plant(Timber.DebugTree())
        }
        // In release mode, no tree is planted — all Timber calls are no-ops
    }
}
