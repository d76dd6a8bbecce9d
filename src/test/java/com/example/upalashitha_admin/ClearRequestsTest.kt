/*
 * Exercises the clear-requests screen: searching by school code and phone or SATS text, per-row
 * approve and reject, bulk actions over checked rows, and opening a photo. search builds the
 * screen once and reuses it, so checked boxes and button labels carry from one search to the next.
 * It then waits until the progress bar is gone. statuses reads every request's status straight
 * from the portal, keyed by id, to check what really changed.
 */
package com.example.upalashitha_admin

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.upalashitha_admin.network.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ClearRequestsTest : PortalTest() {
    private lateinit var screen: ClearRequestsActivity
    private lateinit var list: RecyclerView

    private fun search(school: String, phone: String = "") {
        // Later calls skip this, so each test keeps working on one screen.
        if (!::screen.isInitialized) {
            screen = Robolectric.buildActivity(ClearRequestsActivity::class.java).setup().get()
            list = screen.findViewById(R.id.rvRequests)
        }
        screen.type(R.id.etSchoolCode, school)
        screen.type(R.id.etSearch, phone)
        screen.click(R.id.btnSearch)
        waitUntil { screen.findViewById<View>(R.id.pbLoading).visibility == View.GONE }
    }

    /**
     * "all" with an empty search returns the requests of every school.
     */
    private fun statuses() = ApiClient.instance.getRequests(schoolCode = "all", searchQuery = "")
        .execute().body()!!.data!!.associate { it.id to it.status }

    @Test
    fun searchListsNumberedRequestsWithStatusColoursAndPhoneNarrows() {
        search("SCH001")
        assertEquals(3, list.count())
        val first = list.item(0)
        // Each row's checkbox text is its 1-based position in the list.
        assertEquals("1", first.text(R.id.cbSelect))
        assertEquals("Ananya Rao", first.text(R.id.tvStudentName))
        assertEquals(Color.parseColor("#F57C00"), first.findViewById<TextView>(R.id.tvStatus).currentTextColor)
        assertEquals("2", list.item(1).text(R.id.cbSelect))
        assertEquals(Color.parseColor("#388E3C"), list.item(1).findViewById<TextView>(R.id.tvStatus).currentTextColor)
        assertEquals(Color.parseColor("#D32F2F"), list.item(2).findViewById<TextView>(R.id.tvStatus).currentTextColor)

        // A phone number narrows SCH001's three rows to one.
        search("SCH001", "9876500002")
        assertEquals(1, list.count())
        assertEquals("Bharath Shetty", list.item(0).text(R.id.tvStudentName))
        // A blank school code still finds a student by SATS number.
        search("", "SATS2001")
        assertEquals("Deepak Kumar", list.item(0).text(R.id.tvStudentName))
    }

    @Test
    fun approveOnOneRowChangesItsStatus() {
        search("SCH002")
        list.item(0).findViewById<View>(R.id.btnApprove).performClick()
        waitUntil { list.item(0).text(R.id.tvStatus) == "Approved" }
        assertEquals("Pending", list.item(1).text(R.id.tvStatus))

        portalFailsWith(500)
        assertEquals("Action failed", toastAfter { list.item(1).findViewById<View>(R.id.btnReject).performClick() })
    }

    @Test
    fun bulkRejectRejectsTheCheckedRows() {
        search("SCH002")
        list.item(0).findViewById<CheckBox>(R.id.cbSelect).isChecked = true
        list.item(1).findViewById<CheckBox>(R.id.cbSelect).isChecked = true
        // Checking rows updates the count shown on the bulk buttons.
        assertEquals("❌ Reject (2)", screen.text(R.id.btnBulkReject))
        screen.click(R.id.btnBulkReject)
        waitUntil { list.item(0).text(R.id.tvStatus) == "Rejected" && list.item(1).text(R.id.tvStatus) == "Rejected" }
        // Request 1 is not one of the checked rows and is still Pending on the portal.
        assertEquals("Pending", statuses()[1])

        search("SCH001")
        // Select all checks all three SCH001 rows, as the Approve count of 3 shows.
        screen.click(R.id.cbSelectAll)
        assertEquals("✅ Approve (3)", screen.text(R.id.btnBulkApprove))
        screen.click(R.id.btnBulkReject)
        waitUntil { (0..2).all { list.item(it).text(R.id.tvStatus) == "Rejected" } }
        // Request 6, outside the rejected rows, keeps its Approved status.
        assertEquals("Approved", statuses()[6])

        // The successful bulk reject cleared the earlier selection, so checking this row alone
        // gives a count of one.
        list.item(0).findViewById<CheckBox>(R.id.cbSelect).isChecked = true
        portalFailsWith(503)
        assertEquals("Bulk Action failed", toastAfter { screen.click(R.id.btnBulkApprove) })
        // A failed bulk action keeps the selection.
        assertEquals("✅ Approve (1)", screen.text(R.id.btnBulkApprove))
    }

    @Test
    fun bulkApproveWithNothingSelectedOrShownSendsNothing() {
        search("SCH002")
        assertEquals("Select at least one request", toastAfter { screen.click(R.id.btnBulkApprove) })
        list.item(0).findViewById<CheckBox>(R.id.cbSelect).isChecked = true
        // A box checked under SCH002 does not survive a new search: the label is back to plain
        // Bulk Approve.
        search("SCH001")
        assertEquals("✅ Bulk Approve", screen.text(R.id.btnBulkApprove))
        assertEquals("Select at least one request", toastAfter { screen.click(R.id.btnBulkApprove) })
        // The bar stays hidden and requests 4 and 5 stay Pending, so nothing was sent.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.pbLoading).visibility)
        assertEquals(listOf("Pending", "Pending"), statuses().filterKeys { it in 4..5 }.values.toList())
    }

    @Test
    fun viewPhotoOpensThePhotoUrl() {
        search("SCH001")
        list.item(0).findViewById<View>(R.id.btnViewPhoto).performClick()
        assertEquals("https://photos.example/cards/uploads/ananya.jpg", screen.startedUrl())
        list.item(1).findViewById<View>(R.id.btnViewPhoto).performClick()
        // The second row opens nothing.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }
}
