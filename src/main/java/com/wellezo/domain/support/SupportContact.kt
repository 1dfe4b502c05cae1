/*
 * Builds an email intent addressed to the support contact and launches it, reporting success as a
 * Boolean rather than throwing.
 */
package com.wellezo.domain.support

import android.content.Context
import android.content.Intent
import android.net.Uri

object SupportContact {
    const val EMAIL = "support@recorder.example"

    val isConfigured: Boolean
        get() = EMAIL.isNotBlank()

    fun createSendToIntent(email: String, subject: String): Intent =
        Intent(Intent.ACTION_SENDTO).apply {
            // The mailto URI lets ACTION_SENDTO resolve to email apps, while the extras fill the
            // recipient and subject fields.
            data = Uri.fromParts("mailto", email, null)
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            putExtra(Intent.EXTRA_SUBJECT, subject)
        }

    fun createSendToIntent(subject: String): Intent? {
        // Callers get null here instead of an intent with a blank recipient.
        if (!isConfigured) return null
        return SupportContact.createSendToIntent(
            email = EMAIL,
            subject = subject,
        )
    }

    fun open(
        context: Context,
        subject: String,
    ): Boolean {
        val intent = createSendToIntent(subject) ?: return false
        // Any exception from startActivity, such as no app accepting the intent, becomes false.
        return runCatching { context.startActivity(intent) }.isSuccess
    }
}
