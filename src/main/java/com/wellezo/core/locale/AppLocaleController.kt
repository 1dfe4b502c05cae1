/*
 * Reads and sets the app's own UI language through AppCompatDelegate's application locales,
 * converting between AppLanguage and language tag strings.
 */
package com.wellezo.core.locale

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

import com.wellezo.domain.model.AppLanguage

object AppLocaleController {
    fun current(): AppLanguage =
        AppLanguage.fromLanguageTags(AppCompatDelegate.getApplicationLocales().toLanguageTags())

    fun select(language: AppLanguage) {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language.languageTags))
    }
}
