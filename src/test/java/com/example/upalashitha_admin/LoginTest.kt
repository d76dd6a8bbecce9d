/*
 * Covers sign-in, the dashboard it leads to, logout and the language switch. logIn fills in and
 * submits a fresh login screen. dashboardAfterLogin also waits for the started intent and checks
 * that it targets DashboardActivity and that login is finishing. It then builds the dashboard from
 * that same intent. The tests check the saved role, which cards a staff login leaves out, and that
 * a chosen language reaches screens created later.
 */
package com.example.upalashitha_admin

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class LoginTest : PortalTest() {
    /**
     * This map has nine cards. A staff dashboard lacks the payments and global stats cards, so
     * only the admin test walks the whole map.
     */
    private val cards = mapOf(
        R.id.cardClearRequests to ClearRequestsActivity::class.java,
        R.id.cardViewSchools to ViewSchoolsActivity::class.java,
        R.id.cardViewStudents to ViewStudentsActivity::class.java,
        R.id.cardViewPayments to ViewPaymentsActivity::class.java,
        R.id.cardSchoolStats to SchoolStatsActivity::class.java,
        R.id.cardRejectedApps to RejectedAppsActivity::class.java,
        R.id.cardBulkDownload to BulkDownloadActivity::class.java,
        R.id.cardBulkUpload to BulkUploadActivity::class.java,
        R.id.cardGlobalStats to ViewStatsActivity::class.java
    )

    private fun logIn(username: String, password: String): MainActivity {
        val login = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        login.type(R.id.etUsername, username)
        login.type(R.id.etPassword, password)
        login.click(R.id.btnLogin)
        return login
    }

    private fun dashboardAfterLogin(username: String, password: String): DashboardActivity {
        val login = logIn(username, password)
        // The login reply is asynchronous, so the test peeks until the intent exists and only then
        // takes it.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, next.component!!.className)
        assertTrue(login.isFinishing)
        // Building from the started intent gives the dashboard exactly what the login screen sent.
        return Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
    }

    @Test
    fun adminLoginOpensDashboardWhoseCardsStartTheirScreens() {
        val dashboard = dashboardAfterLogin("admin", "admin123")
        assertEquals("admin", dashboard.getSharedPreferences("AdminPrefs", Context.MODE_PRIVATE).getString("role", null))
        for ((card, screen) in cards) {
            dashboard.click(card)
            // nextStartedActivity takes the intent off the queue, so each check sees only the one
            // started by that click.
            assertEquals(screen.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun staffLoginHidesPaymentsAndGlobalStatsAndWidensBulkUpload() {
        val dashboard = dashboardAfterLogin("staff", "staff123")
        // The two admin-only cards are absent from the view tree, not just hidden.
        assertNull(dashboard.findViewById<View>(R.id.cardViewPayments))
        assertNull(dashboard.findViewById<View>(R.id.cardGlobalStats))
        val upload = dashboard.findViewById<View>(R.id.cardBulkUpload)
        val download = dashboard.findViewById<View>(R.id.cardBulkDownload)
        // Widths are zero until layout has run, so the test waits for it.
        waitUntil { download.width > 0 }
        // This is integer maths: with download at 300 px, upload must exceed 450 px.
        assertTrue(upload.width > download.width * 3 / 2)
        assertEquals("🎓 Staff Dashboard", dashboard.text(R.id.tvDashboardTitle))
    }

    @Test
    fun wrongPasswordStaysWithPortalMessage() {
        // login is assigned inside the lambda so that the toast it produces can be captured.
        lateinit var login: MainActivity
        // The text is the portal's message, since MainActivity shows body.message when one is
        // present.
        assertEquals("Invalid username or password", toastAfter { login = logIn("admin", "wrong") })
        assertNull(shadowOf(login).nextStartedActivity)
        assertTrue(login.findViewById<View>(R.id.btnLogin).isEnabled)
        assertEquals(View.GONE, login.findViewById<View>(R.id.pbLoading).visibility)
    }

    @Test
    fun blankFieldSendsNothing() {
        val login = logIn("admin", "")
        assertEquals("Please enter username and password", ShadowToast.getTextOfLatestToast())
        // login returns before showing the bar, so the bar keeps its hidden state.
        assertEquals(View.GONE, login.findViewById<View>(R.id.pbLoading).visibility)
        assertTrue(login.findViewById<View>(R.id.btnLogin).isEnabled)
    }

    @Test
    fun logoutClearsPrefsAndStartsLoginInNewTask() {
        val app = Robolectric.buildActivity(MainActivity::class.java).get().applicationContext
        // commit writes synchronously, so the role is stored before the dashboard is built.
        app.getSharedPreferences("AdminPrefs", Context.MODE_PRIVATE).edit().putString("role", "admin").commit()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.click(R.id.btnLogout)
        // Logout empties AdminPrefs entirely, not just the role.
        assertTrue(dashboard.getSharedPreferences("AdminPrefs", Context.MODE_PRIVATE).all.isEmpty())
        val next = shadowOf(dashboard).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The flags must be exactly these two, so the new login screen starts in a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertTrue(dashboard.isFinishing)
    }

    @Test
    fun choosingKannadaRecreatesTheDashboardInKannada() {
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        assertEquals("EN", controller.get().text(R.id.tvCurrentLang))
        controller.get().click(R.id.btnLanguageSelector)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val list: ListView = dialog.listView
        assertEquals(3, list.adapter.count)
        // Three languages are offered, and the first is checked while the saved language is the
        // default "en".
        assertEquals(0, list.checkedItemPosition)
        shadowOf(dialog).clickOnItem(1)
        assertFalse(dialog.isShowing)

        val old = controller.get()
        // Recreation swaps in a new activity instance, so the test waits until the controller
        // returns a different object.
        waitUntil { controller.get() !== old }
        val dashboard = controller.get()
        assertEquals("kn", LocaleHelper.getLanguage(dashboard))
        assertEquals("KN", dashboard.text(R.id.tvCurrentLang))
        // The card's first child holds its title.
        val viewSchools = dashboard.findViewById<ViewGroup>(R.id.cardViewSchools).getChildAt(0) as TextView
        assertEquals("ಶಾಲೆಗಳನ್ನು ವೀಕ್ಷಿಸಿ", viewSchools.text.toString())
        // A screen created afterwards also uses the saved language.
        val login = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("ಲಾಗಿನ್", login.text(R.id.btnLogin))
    }
}
