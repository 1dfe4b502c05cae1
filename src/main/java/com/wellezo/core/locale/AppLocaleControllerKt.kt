/*
 * Loads a string resource through a Context localized to the app's chosen language, formatting it
 * with the given arguments.
 */
@file:JvmName("AppLocaleControllerKt")

package com.wellezo.core.locale

import android.content.Context

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun Context.localizedString(
    @StringRes id: Int,
    vararg arguments: Any,
): String = ContextCompat.getContextForLanguage(this).getString(id, *arguments)
