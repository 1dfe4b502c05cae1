package com.wellezo.data.repositories

import kotlinx.coroutines.CoroutineScope

/** Body run by reconcileMissingRecordings; it does no work. */
internal val reconcileMissingRecordingsBlock: suspend CoroutineScope.() -> Unit = {}
