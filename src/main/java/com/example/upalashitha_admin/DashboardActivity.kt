/*
 * Shows the home screen whose cards each open another admin activity. The role stored in
 * "AdminPrefs" decides the layout: "staff", which is also the default when no role is stored, gets
 * its own title and loses the payments and global stats cards. When the global stats card is
 * removed, the bulk upload card is widened to fill its place. Logout wipes the stored preferences
 * and returns to MainActivity in a fresh task.
 */
package com.example.upalashitha_admin

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.os.Bundle

class DashboardActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        val sharedPref = getSharedPreferences("AdminPrefs", Context.MODE_PRIVATE)
        // A missing role reads as "staff", so the restricted view is the fallback; any other value
        // gets the full dashboard.
        val userRole = sharedPref.getString("role", "staff")
        val tvDashboardTitle = findViewById<TextView>(R.id.tvDashboardTitle)
        // Non-staff users keep the title set in the layout.
        if (userRole == "staff") {
            tvDashboardTitle.text = "🎓 Staff Dashboard"
        }

        val btnLogout = findViewById<Button>(R.id.btnLogout)
        btnLogout.setOnClickListener {
            // clear() removes every key in AdminPrefs, not only the role, and apply() writes the
            // change in the background.
            with(sharedPref.edit()) {
                clear()
                apply()
            }
            val intent = Intent(this, MainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK drops the whole back stack, so Back cannot return
            // to this dashboard after logout.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

        findViewById<LinearLayout>(R.id.cardClearRequests).setOnClickListener {
            startActivity(Intent(this, ClearRequestsActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.cardViewSchools).setOnClickListener {
            startActivity(Intent(this, ViewSchoolsActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.cardViewStudents).setOnClickListener {
            startActivity(Intent(this, ViewStudentsActivity::class.java))
        }
        val cardViewPayments = findViewById<LinearLayout>(R.id.cardViewPayments)
        // The card is removed from its parent instead of being hidden, so it no longer takes a
        // grid cell and gets no click handler.
        if (userRole == "staff") {
            (cardViewPayments.parent as ViewGroup).removeView(cardViewPayments)
        } else {
            cardViewPayments.setOnClickListener {
                startActivity(Intent(this, ViewPaymentsActivity::class.java))
            }
        }
        findViewById<LinearLayout>(R.id.cardSchoolStats).setOnClickListener {
            startActivity(Intent(this, SchoolStatsActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.cardRejectedApps).setOnClickListener {
            startActivity(Intent(this, RejectedAppsActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.cardBulkDownload).setOnClickListener {
            startActivity(Intent(this, BulkDownloadActivity::class.java))
        }
        // Kept in a variable because the staff branch below resizes it.
        val cardBulkUpload = findViewById<LinearLayout>(R.id.cardBulkUpload)
        cardBulkUpload.setOnClickListener {
            startActivity(Intent(this, BulkUploadActivity::class.java))
        }

        val cardGlobalStats = findViewById<LinearLayout>(R.id.cardGlobalStats)
        if (userRole == "staff") {
            (cardGlobalStats.parent as ViewGroup).removeView(cardGlobalStats)
            // With global stats gone, bulk upload is given two columns at weight 1 so it fills the
            // row instead of leaving an empty cell. The cast requires that this card's parent is a
            // GridLayout.
            val params = cardBulkUpload.layoutParams as GridLayout.LayoutParams
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 2, 1f)
            cardBulkUpload.layoutParams = params
        } else {
            cardGlobalStats.setOnClickListener {
                startActivity(Intent(this, ViewStatsActivity::class.java))
            }
        }
    }
}
