/*
 * Checks the report screens against the portal that PortalTest starts fresh for each test: school
 * statistics, global statistics, paged payments and rejected applications. Each test builds an
 * activity with Robolectric, then polls with waitUntil until a list or field shows loaded data
 * before asserting exact texts. The first test computes its expected totals from the portal's own
 * counts; the others compare against fixed figures.
 */
package com.example.upalashitha_admin

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.upalashitha_admin.network.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ReportsTest : PortalTest() {
    @Test
    fun schoolStatsTotalsAreTheSumsOfThePortalsCounts() {
        // Fetched synchronously with execute() before the screen is built, so the expected totals
        // below are sums of what the portal returns rather than written-in numbers.
        val stats = ApiClient.instance.getSchoolStats().execute().body()!!.data!!
        val screen = Robolectric.buildActivity(SchoolStatsActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvSchoolStats)
        // The totals are read only once the list holds as many rows as the portal returned.
        waitUntil { list.count() == stats.size }
        assertEquals("Total Applied: ${stats.sumOf { it.applied }}", screen.text(R.id.tvTotalApplied))
        assertEquals("Approved: ${stats.sumOf { it.approved }}", screen.text(R.id.tvTotalApproved))
        assertEquals("Rejected: ${stats.sumOf { it.rejected }}", screen.text(R.id.tvTotalRejected))
        assertEquals("Pending: ${stats.sumOf { it.pending }}", screen.text(R.id.tvTotalPending))
        // Only the first row is pinned to a literal count, with the label and number on separate
        // lines.
        assertEquals("Applied\n3", list.item(0).text(R.id.tvApplied))
    }

    @Test
    fun globalStatsShowThePortalsFigures() {
        val screen = Robolectric.buildActivity(ViewStatsActivity::class.java).setup().get()
        // The test treats "-" as the text the field shows until the figures arrive.
        waitUntil { screen.text(R.id.tvStatSchools) != "-" }
        // Order is schools, students, approved, pending, rejected, payments; the payment sum is
        // shown with a rupee sign and one decimal.
        assertEquals(listOf("3", "6", "2", "3", "1", "₹ 5250.0"), listOf(
            R.id.tvStatSchools, R.id.tvStatStudents, R.id.tvStatApproved,
            R.id.tvStatPending, R.id.tvStatRejected, R.id.tvStatPayments
        ).map { screen.text(it) })
    }

    @Test
    fun paymentsPageThroughTheirRows() {
        val screen = Robolectric.buildActivity(ViewPaymentsActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvPayments)
        waitUntil { list.count() > 0 }
        // The portal holds 30 payments and the first page shows 25, so Prev is off and Next is on.
        assertEquals(25, list.count())
        assertEquals("Grand Total (All): ₹ 5250.0", screen.text(R.id.tvGrandTotal))
        assertEquals("Total Records: 30", screen.text(R.id.tvTotalRows))
        assertEquals("Page 1", screen.text(R.id.tvPageInfo))
        assertFalse(screen.findViewById<View>(R.id.btnPrev).isEnabled)
        assertTrue(screen.findViewById<View>(R.id.btnNext).isEnabled)
        assertEquals("₹ 150.0", list.item(0).text(R.id.tvAmount))

        screen.click(R.id.btnNext)
        // Page 2 holds the remaining 5 rows (30 − 25), which tells it apart from page 1's 25.
        waitUntil { list.count() == 5 }
        assertEquals("Page 2", screen.text(R.id.tvPageInfo))
        // The page total covers only these 5 rows, while the grand total stays at 5250.0 for all
        // 30.
        assertEquals("Page Total: ₹ 900.0", screen.text(R.id.tvPageTotal))
        assertTrue(screen.findViewById<View>(R.id.btnPrev).isEnabled)
        assertFalse(screen.findViewById<View>(R.id.btnNext).isEnabled)
    }

    @Test
    fun rejectedApplicationsListTheirParentReportAndSchool() {
        val screen = Robolectric.buildActivity(RejectedAppsActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvRejectedApps)
        // The portal's data has exactly two rejected applications.
        waitUntil { list.count() == 2 }
        val first = list.item(0)
        // The school shows as name then code in brackets, and the parent line joins name and phone
        // with a bullet.
        assertEquals("Government High School (SCH001)", first.text(R.id.tvSchool))
        assertEquals("Parent: Ramesh Nayak • Ph: 9876511111", first.text(R.id.tvParent))
        assertEquals("Report: Photo is not clear", first.text(R.id.tvReport))
        assertEquals("St. Mary's English School (SCH002)", list.item(1).text(R.id.tvSchool))
    }
}
