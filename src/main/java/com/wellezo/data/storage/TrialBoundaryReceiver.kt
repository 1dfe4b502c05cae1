/*
 * Handles a broadcast by running the scheduler's reconcile on the injected coroutine scope,
 * keeping the broadcast pending until that work ends.
 */
package com.wellezo.data.storage

import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@AndroidEntryPoint
class TrialBoundaryReceiver : Hilt_TrialBoundaryReceiver() {
    @Inject lateinit var scheduler: TrialNotificationScheduler

    @Inject lateinit var scope: CoroutineScope

    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        // Must run first so the Hilt base class injects the fields used below.
        super.onReceive(context, intent)
        // Keeps the broadcast alive after onReceive returns, while reconcile runs.
        val pending = goAsync()
        scope.launch {
            try {
                scheduler.reconcile()
            } finally {
                pending.finish()
            }
        }
    }
}
