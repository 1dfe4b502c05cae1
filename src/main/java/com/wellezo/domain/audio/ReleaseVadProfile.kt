package com.wellezo.domain.audio

import com.wellezo.domain.model.RecordingSensitivity

/**
 * Release uses a locked neutral VAD profile.
 */
object ReleaseVadProfile {
    /**
     * NORMAL is the neutral level; changing it alters detection in every release build.
     */
    val LOCKED: RecordingSensitivity = RecordingSensitivity.NORMAL
}
