/*
 * Resumes recording from a broadcast, such as a notification action, without blocking the receiver
 * thread. It runs the coordinator's explicit-user-start call on the injected application scope
 * with the IO dispatcher, and uses goAsync so the broadcast stays open until that call ends.
 */
package com.wellezo.data.audio

import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

@AndroidEntryPoint
class ResumeMemoryReceiver : Hilt_ResumeMemoryReceiver() {
    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var recordingLifecycleCoordinator: RecordingLifecycleCoordinator

    override fun onReceive(context: Context, intent: Intent) {
        // Injects the fields, as Hilt's bytecode step would have inserted.
        super.onReceive(context, intent)
        // The pending result must be finished once whatever happens; the finally block below does
        // this on success, failure or cancellation.
        val pendingResult = goAsync()
        applicationScope.launch(Dispatchers.IO) {
            try {
                recordingLifecycleCoordinator.onExplicitUserStart()
            } catch (cancellationException: CancellationException) {
                throw cancellationException
            } catch (exception: Exception) {
                Timber.e(exception, "Unable to resume recording from notification")
            } finally {
                pendingResult.finish()
            }
        }
    }
}
