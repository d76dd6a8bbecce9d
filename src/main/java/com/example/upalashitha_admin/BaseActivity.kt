/*
 * Base activity that wraps each subclass's context through LocaleHelper.onAttach. If the layout
 * has the language selector views, it also shows the current language code and opens a picker.
 * Choosing a language stores it with LocaleHelper.setLocale and then recreates the activity, so
 * attachBaseContext and onStart run again with the new choice.
 */
package com.example.upalashitha_admin

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart rather than onCreate so that subclasses have already called
        // setContentView; on screens without the selector views, findViewById returns null and
        // nothing is wired.
        setupLanguageSwitcher()
    }

    private fun setupLanguageSwitcher() {
        val btnLang = findViewById<View>(R.id.btnLanguageSelector)
        val txtLang = findViewById<TextView>(R.id.tvCurrentLang)

        if (btnLang != null && txtLang != null) {
            // Set text
            val lang = LocaleHelper.getLanguage(this)
            txtLang.text = when (lang) {
                "kn" -> "KN"
                "hi" -> "HI"
                else -> "EN"
            }

            // Click listener
            btnLang.setOnClickListener {
                showLanguageDialog()
            }
        }
    }

    private fun showLanguageDialog() {
        val languages = arrayOf("English", "ಕನ್ನಡ (Kannada)", "हिंदी (Hindi)")
        
        val langCodes = arrayOf("en", "kn", "hi")
        
        val currentLang = LocaleHelper.getLanguage(this)
        // A stored code outside the list makes indexOf return -1, which is raised to 0; for
        // example "fr" gives -1 and then 0, so English is preselected.
        val checkedItem = langCodes.indexOf(currentLang).coerceAtLeast(0)

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Select Language")
            .setSingleChoiceItems(languages, checkedItem) { dialog, which ->
                // Apply Locale
                LocaleHelper.setLocale(this, langCodes[which])
                
                dialog.dismiss()
                recreate()
            }
            .create()
            .show()
    }
}
