/*
 * Drives the bulk download and bulk upload screens under Robolectric, using PortalTest's helpers.
 * pick answers the file chooser by registering bytes and a display name for a content URI and
 * returning that URI as the chooser's result. xlsx builds a one-sheet workbook in memory. Each
 * test checks the validation toast first, then either the URL that gets opened or the rows the
 * portal holds after the upload.
 */
package com.example.upalashitha_admin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import com.example.upalashitha_admin.network.ApiClient
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

class BulkTest : PortalTest() {
    /** Answers the screen's file picker with [bytes] under a content URI named [name]. */
    private fun pick(screen: Activity, name: String, bytes: ByteArray) {
        val uri = Uri.parse("content://test.files/$name")
        val resolver = shadowOf(screen.contentResolver)
        resolver.registerInputStream(uri, ByteArrayInputStream(bytes))
        // The cursor answers the display-name query with name, which the screen then shows as
        // "Selected: name".
        resolver.setCursor(uri, RoboCursor().apply {
            setColumnNames(listOf(OpenableColumns.DISPLAY_NAME))
            setResults(arrayOf(arrayOf<Any>(name)))
        })
        // The screen must already have started the chooser, so callers click Choose File before
        // calling pick.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, request.intent.action)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals("Selected: $name", screen.text(R.id.tvSelectedFile))
    }

    private fun xlsx(vararg rows: List<String>): ByteArray {
        // Each cell is an inline string, so no shared-strings part is needed. Values are inserted
        // unescaped, so they must not contain XML special characters.
        val sheet = rows.joinToString("", "<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>", "</sheetData></worksheet>") { row ->
            row.joinToString("", "<row>", "</row>") { "<c t=\"inlineStr\"><is><t>$it</t></is></c>" }
        }
        val out = ByteArrayOutputStream()
        // use closes the zip stream, which writes the central directory, so the bytes are read
        // only after it.
        ZipOutputStream(out).use {
            it.putNextEntry(ZipEntry("xl/worksheets/sheet1.xml"))
            it.write(sheet.toByteArray())
        }
        return out.toByteArray()
    }

    @Test
    fun downloadCsvAndIdGeneratorOpenTheSchoolsUrls() {
        val screen = Robolectric.buildActivity(BulkDownloadActivity::class.java).setup().get()
        assertEquals("Please enter School Code", toastAfter { screen.click(R.id.btnDownloadCsv) })
        // The blank-code check also starts no activity.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        screen.type(R.id.etDownloadSchoolCode, "SCH 001")
        screen.click(R.id.btnDownloadCsv)
        // The space in the code is percent-encoded as %20.
        assertEquals("https://idcards.example/cards/bulk_download_students.php?school=SCH%20001", screen.startedUrl())
        screen.click(R.id.btnIdGenerator)
        assertEquals("https://idcards.example/cards/idcardindex.php?school=SCH%20001", screen.startedUrl())
    }

    @Test
    fun excelUploadAddsPendingStudentsAndResetsTheForm() {
        val screen = Robolectric.buildActivity(BulkDownloadActivity::class.java).setup().get()
        screen.type(R.id.etUploadSchoolCode, "SCH003")
        assertEquals("Please choose an Excel file first", toastAfter { screen.click(R.id.btnUploadExcel) })

        screen.click(R.id.btnChooseFile)
        pick(screen, "students.xlsx", xlsx(listOf("student_name", "sats_no"), listOf("Hema Rai", "SATS3002"), listOf("Ivan Dsouza", "SATS3003")))
        // Three rows go in, but the first is the header, so two students are counted.
        assertEquals("2 student(s) uploaded", toastAfter { screen.click(R.id.btnUploadExcel) })
        assertEquals("No file chosen", screen.text(R.id.tvSelectedFile))
        assertEquals("", screen.text(R.id.etUploadSchoolCode))
        val students = ApiClient.instance.getStudents(schoolCode = "SCH003", searchSats = "").execute().body()!!.data!!
        // Farhan Ali was already listed under SCH003; the two new names follow in file order.
        assertEquals(listOf("Farhan Ali", "Hema Rai", "Ivan Dsouza"), students.map { it.studentName })
        // students[2] is Ivan Dsouza, stored with Pending status.
        assertEquals("Pending", students[2].status)
    }

    @Test
    fun csvUploadAddsSchoolsAndTemplateOpensItsUrl() {
        val screen = Robolectric.buildActivity(BulkUploadActivity::class.java).setup().get()
        screen.click(R.id.btnDownloadTemplate)
        assertEquals("https://admin-portal.example/cards/download_school_template.php", screen.startedUrl())
        assertEquals("Please select a CSV file first", toastAfter { screen.click(R.id.btnUploadCsv) })

        screen.click(R.id.btnChooseFile)
        pick(screen, "schools.csv", "school_code,name_of_school_college,place\nSCH010,Vivekananda PU College,Puttur\n".toByteArray())
        // A header plus one data row gives one school.
        assertEquals("1 school(s) uploaded", toastAfter { screen.click(R.id.btnUploadCsv) })
        assertEquals("No file chosen", screen.text(R.id.tvSelectedFile))
        val schools = ApiClient.instance.getSchools(searchQuery = "Puttur").execute().body()!!.data!!
        assertEquals("SCH010", schools.single().schoolCode)
        // The upload button is usable again once the upload completes.
        assertTrue(screen.findViewById<android.view.View>(R.id.btnUploadCsv).isEnabled)
    }
}
