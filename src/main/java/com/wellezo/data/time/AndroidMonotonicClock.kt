/*
 * Supplies MonotonicClock time from SystemClock.elapsedRealtime, which counts milliseconds since
 * boot, including deep sleep.
 */
package com.wellezo.data.time

import android.os.SystemClock
import com.wellezo.domain.time.MonotonicClock
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AndroidMonotonicClock @Inject constructor() : MonotonicClock {
    override fun elapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }
}
