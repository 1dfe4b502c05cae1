package com.wellezo.data.safety

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BatteryLevelReader @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Reads the last sticky ACTION_BATTERY_CHANGED broadcast; null when the system has sent none.
     */
    fun currentPercent(): Int? =
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let(::percentOf)

    /**
     * Level as a percentage of scale; null when either extra is missing or invalid.
     */
    fun percentOf(intent: Intent): Int? {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        if (level < 0 || scale <= 0) return null
        return (level * 100 / scale).coerceIn(0, 100)
    }
}
