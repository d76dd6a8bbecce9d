/*
 * Exercises the school and student screens against the portal: listing, searching, editing through
 * a dialog, deleting after a confirmation, and the toast shown once the portal answers HTTP 500.
 * Helpers build an activity, wait for its first load and return the screen with its RecyclerView.
 * Dialog helpers act on the latest AlertDialog, so each must follow the click that opened it.
 * Steps within a test change the portal's data, so later assertions rely on earlier ones.
 */
package com.example.upalashitha_admin

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog

class SchoolsAndStudentsTest : PortalTest() {
    private fun pressYes() = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * Only the given field is changed; the dialog's other fields keep their pre-filled values.
     */
    private fun edit(field: Int, value: String) {
        val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(field).setText(value)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun schools(): Pair<ViewSchoolsActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(ViewSchoolsActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvSchools)
        // A school list that stays empty makes this wait time out after ten seconds.
        waitUntil { list.count() > 0 }
        return screen to list
    }

    /**
     * Both fields are typed before the click because the search runs on btnSearch; an empty sats
     * searches by school code alone.
     */
    private fun students(school: String, sats: String = ""): Pair<ViewStudentsActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(ViewStudentsActivity::class.java).setup().get()
        screen.type(R.id.etSchoolCode, school)
        screen.type(R.id.etSearch, sats)
        screen.click(R.id.btnSearch)
        val list = screen.findViewById<RecyclerView>(R.id.rvStudents)
        waitUntil { screen.findViewById<View>(R.id.pbLoading).visibility == View.GONE }
        return screen to list
    }

    @Test
    fun schoolsListShowsEverySchoolAndSearchNarrowsIt() {
        val (screen, list) = schools()
        assertEquals(3, list.count())
        assertEquals("Code: SCH001", list.item(0).text(R.id.tvSchoolCode))
        // Padding and lower case expect trimmed, case-insensitive matching to leave only the
        // Manipal school.
        screen.type(R.id.etSearch, " manipal ")
        screen.click(R.id.btnSearch)
        waitUntil { list.count() == 1 }
        assertEquals("St. Mary's English School", list.item(0).text(R.id.tvSchoolName))
    }

    @Test
    fun schoolEditChangesItsPlaceAndDeleteRemovesIt() {
        val (_, list) = schools()
        list.item(1).findViewById<View>(R.id.btnEdit).performClick()
        assertEquals("Manipal", ShadowAlertDialog.getLatestAlertDialog().findViewById<EditText>(R.id.etPlace).text.toString())
        edit(R.id.etPlace, "Brahmavar")
        // The code check below shows the same row was changed in place rather than added.
        waitUntil { list.item(1).text(R.id.tvDetails).startsWith("Place: Brahmavar\n") }
        assertEquals("Code: SCH002", list.item(1).text(R.id.tvSchoolCode))

        list.item(0).findViewById<View>(R.id.btnDelete).performClick()
        pressYes()
        // Deleting SCH001 shrinks the list from 3 to 2 and moves SCH002 to position 0.
        waitUntil { list.count() == 2 }
        assertEquals("Code: SCH002", list.item(0).text(R.id.tvSchoolCode))

        list.item(0).findViewById<View>(R.id.btnDelete).performClick()
        // The failing server takes over after the dialog opens but before confirming, so only the
        // delete request gets the 500.
        portalFailsWith(500)
        assertEquals("Action failed", toastAfter { pressYes() })
    }

    @Test
    fun studentSearchBySchoolThenSats() {
        val (_, list) = students("SCH001")
        // Serial numbers count from 1 in list order.
        assertEquals(listOf("1", "2", "3"), (0..2).map { list.item(it).text(R.id.tvSlNo) })
        // An empty school code with a SATS number finds the student without naming a school.
        val (_, one) = students("", "SATS2002")
        assertEquals(1, one.count())
        assertEquals("Esha Pai", one.item(0).text(R.id.tvStudentName))
    }

    @Test
    fun studentEditChangesSectionAndKeepsPhoto() {
        val (screen, list) = students("SCH001")
        list.item(0).findViewById<View>(R.id.btnEdit).performClick()
        edit(R.id.etSection, "C")
        waitUntil { list.item(0).text(R.id.tvSection) == "C" }
        assertEquals("Ananya Rao", list.item(0).text(R.id.tvStudentName))
        list.item(0).findViewById<View>(R.id.btnViewPhoto).performClick()
        // The photo URL is unchanged after the edit.
        assertEquals("https://portal.example/cards/uploads/ananya.jpg", screen.startedUrl())
    }

    @Test
    fun studentDeleteRemovesTheCard() {
        val (_, list) = students("SCH002")
        list.item(0).findViewById<View>(R.id.btnDelete).performClick()
        pressYes()
        // SCH002 starts with two students, so one remains.
        waitUntil { list.count() == 1 }
        assertEquals("Esha Pai", list.item(0).text(R.id.tvStudentName))

        list.item(0).findViewById<View>(R.id.btnDelete).performClick()
        portalFailsWith(500)
        assertEquals("Action failed", toastAfter { pressYes() })
    }
}
