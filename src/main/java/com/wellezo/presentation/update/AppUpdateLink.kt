package com.wellezo.presentation.update

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the update URL in an external activity; returns false if it could not be started. */
object AppUpdateLink {
    fun open(context: Context, updateUrl: String): Boolean {
        // Any exception, such as no activity being able to handle the URL, yields false.
        return runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)).apply {
                // This flag is needed when context is not an Activity, for example the application
                // context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        }.getOrElse { false }
    }
}
