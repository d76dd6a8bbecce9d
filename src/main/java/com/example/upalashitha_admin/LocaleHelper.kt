package com.example.upalashitha_admin

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the chosen language ("en", "kn" or "hi") in a preferences file of its own, so logout's
 * clearing of "AdminPrefs" keeps it, and wraps each activity's base context in that locale.
 */
object LocaleHelper {
    private const val PREFS_NAME = "LanguagePrefs"
    private const val KEY_LANGUAGE = "language"

    /**
     * Builds a new context instead of changing the given one, so the activity's resources resolve
     * strings for the saved language.
     */
    fun onAttach(context: Context): Context {
        val locale = Locale(getLanguage(context))
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    /**
     * With no saved choice, English is used.
     */
    fun getLanguage(context: Context): String =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null) ?: "en"

    /**
     * Only saves the code; the caller recreates the activity to put it into effect.
     */
    fun setLocale(context: Context, language: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_LANGUAGE, language)
            .apply()
    }
}
