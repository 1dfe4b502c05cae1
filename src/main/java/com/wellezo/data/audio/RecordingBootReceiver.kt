/*
 * Handles the boot-completed broadcast by handing it to RecordingLifecycleCoordinator, and uses
 * goAsync to keep the broadcast open until the coordinator calls back. Other actions are ignored.
 */
package com.wellezo.data.audio

import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint
class RecordingBootReceiver : Hilt_RecordingBootReceiver() {

    @Inject
    lateinit var recordingLifecycleCoordinator: RecordingLifecycleCoordinator

    override fun onReceive(context: Context, intent: Intent) {
        // Injects the fields, as Hilt's bytecode step would have inserted.
        super.onReceive(context, intent)
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return

        val pendingResult = goAsync()
        Timber.i("BOOT_COMPLETED received; deferring to recording coordinator")

        // The callback must run exactly once, or the pending broadcast is never finished.
        recordingLifecycleCoordinator.onBootCompleted {
            pendingResult.finish()
        }
    }
}
