/*
 * Application entry point that starts app-wide services and storage maintenance once per process.
 * Hilt fills the injected fields, then onCreate starts logging and the audio, recording and
 * trial-notification services in order. It then launches two independent coroutines on the
 * injected scope, one for migration and trash purging and one for quota enforcement.
 */
package com.wellezo

import com.wellezo.core.logging.TimberInitializer
import com.wellezo.data.audio.RecordingLifecycleCoordinator
import com.wellezo.data.audio.SystemAudioPlaybackGate
import com.wellezo.data.storage.SharedRecordingMigration
import com.wellezo.data.storage.TrialNotificationScheduler
import com.wellezo.domain.repository.AppFlowRepository
import com.wellezo.domain.repository.EntitlementRepository
import com.wellezo.domain.repository.PaymentRepository
import com.wellezo.domain.repository.RecordingHistoryRepository
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase
import dagger.hilt.android.HiltAndroidApp
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Hilt-aware root component. Starts the app-wide services once per process
 * and runs storage maintenance in the background.
 */
@HiltAndroidApp
class WelleZoApplication : Hilt_WelleZoApplication() {

    /**
     * Hilt fills these lateinit fields inside super.onCreate(), so reading any of them before that
     * call throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var appFlowRepository: AppFlowRepository

    @Inject
    lateinit var systemAudioPlaybackGate: SystemAudioPlaybackGate

    @Inject
    lateinit var recordingLifecycleCoordinator: RecordingLifecycleCoordinator

    @Inject
    lateinit var timberInitializer: TimberInitializer

    @Inject
    lateinit var trialNotifications: TrialNotificationScheduler

    @Inject
    lateinit var entitlementRepository: EntitlementRepository

    @Inject
    lateinit var recordingHistoryRepository: RecordingHistoryRepository

    @Inject
    lateinit var paymentRepository: PaymentRepository

    @Inject
    lateinit var enforceStorageQuotaUseCase: EnforceStorageQuotaUseCase

    @Inject
    lateinit var sharedRecordingMigration: SharedRecordingMigration

    @Inject
    lateinit var applicationScope: CoroutineScope

    override fun onCreate() {
        super.onCreate()
        // Logging is set up first so that the services started below can already log.
        timberInitializer.init(BuildConfig.DEBUG)
        // The value is discarded, so this line runs only for whatever work the getter does.
        appFlowRepository.destination
        systemAudioPlaybackGate.start()
        recordingLifecycleCoordinator.start()
        trialNotifications.start()
        applicationScope.launch {
            try {
                // Migration and purge run one after the other, so a migration failure skips the
                // purge until the next start.
                sharedRecordingMigration.migrateAll()
                recordingHistoryRepository.purgeExpiredTrash()
            } catch (throwable: CancellationException) {
                // Rethrowing keeps scope cancellation working, because the broader Exception catch
                // below would otherwise log and swallow it.
                throw throwable
            } catch (throwable: Exception) {
                // Failures are retried on the next process start.
                Timber.w(throwable, "Storage maintenance will retry on next startup")
            }
        }
        // Resolve the installation user id before enforcing the storage quota.
        applicationScope.launch {
            // The returned id is discarded. The call only makes sure the id exists before the
            // quota check runs.
            entitlementRepository.installationUserId()
            enforceStorageQuotaUseCase()
        }
    }
}
