/*
 * Exception carrying the content URI and an IntentSender for the system delete-consent prompt.
 */
package com.wellezo.data.storage

import android.content.IntentSender
import java.io.IOException

class SharedMediaDeleteConsent(
    val uri: String,
    val sender: IntentSender,
    cause: SecurityException,
) : IOException("Android requires permission to delete this recording", cause)
