/*
 * Works out which screen the app should show by combining the onboarding and permission flags,
 * settings changes and a five-second timer, then checking them in order with storage availability
 * last. The result is shared eagerly in the application scope as a StateFlow that stays LOADING
 * until every combined source has emitted once. The mark methods only write flags to the data
 * store, which re-emits and moves the destination forward.
 */
package com.wellezo.data.storage

import com.wellezo.domain.model.AppDestination
import com.wellezo.domain.repository.AppFlowRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

@Singleton
class MockAppFlowRepository @Inject constructor(
    private val recordingStorage: RecordingStorage,
    private val settingsPreferencesDataStore: SettingsPreferencesDataStore,
    applicationScope: CoroutineScope
) : AppFlowRepository {
    /**
     * The settings value and the tick are ignored; they only trigger a fresh evaluation.
     */
    override val destination: StateFlow<AppDestination> = combine(
        settingsPreferencesDataStore.onboardingCompleted,
        settingsPreferencesDataStore.permissionsCompleted,
        settingsPreferencesDataStore.settings,
        storageAvailabilityTicks()
    ) { onboardingCompleted, permissionsCompleted, _, _ ->
        when {
            !onboardingCompleted -> AppDestination.ONBOARDING
            !permissionsCompleted -> AppDestination.PERMISSIONS
            !recordingStorage.isAvailable() -> AppDestination.STORAGE
            else -> AppDestination.MAIN
        }
    }.stateIn(
        scope = applicationScope,
        started = SharingStarted.Eagerly,
        initialValue = AppDestination.LOADING
    )

    override suspend fun markOnboardingCompleted() {
        settingsPreferencesDataStore.setOnboardingCompleted()
    }

    override suspend fun markPermissionsCompleted() {
        settingsPreferencesDataStore.setPermissionsCompleted()
    }

    /**
     * Emits at once and then every five seconds without end, so storage availability is re-polled
     * even when no preference changes.
     */
    private fun storageAvailabilityTicks(): Flow<Unit> = flow {
        while (true) {
            emit(Unit)
            delay(STORAGE_AVAILABILITY_CHECK_INTERVAL_MILLIS)
        }
    }

    private companion object {
        const val STORAGE_AVAILABILITY_CHECK_INTERVAL_MILLIS = 5_000L
    }
}
