/*
 * Lets an admin look up students by school code and SATS text, then edit or delete one. Nothing
 * loads until Search is pressed; fetchStudents then sends the values of the two boxes and replaces
 * the list. An edit goes out as a multipart form built from the dialog's fields in a fixed order,
 * and a delete as a single id. Both report through actionCallback, which repeats the search so the
 * list shows the portal's new state.
 */
package com.example.upalashitha_admin

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.upalashitha_admin.network.ApiClient
import com.example.upalashitha_admin.network.CommonResponse
import com.example.upalashitha_admin.network.RequestModel
import com.example.upalashitha_admin.network.RequestResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ViewStudentsActivity : BaseActivity() {
    private lateinit var etSchoolCode: EditText
    private lateinit var etSearch: EditText
    private lateinit var btnSearch: Button
    private lateinit var rvStudents: RecyclerView
    private lateinit var pbLoading: ProgressBar

    private lateinit var adapter: StudentsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_students)

        etSchoolCode = findViewById(R.id.etSchoolCode)
        etSearch = findViewById(R.id.etSearch)
        btnSearch = findViewById(R.id.btnSearch)
        rvStudents = findViewById(R.id.rvStudents)
        pbLoading = findViewById(R.id.pbLoading)

        rvStudents.layoutManager = LinearLayoutManager(this)
        // showEditDialog and confirmDelete are handed to the adapter as the per-row edit and
        // delete handlers.
        adapter = StudentsAdapter(emptyList(), ::showEditDialog, ::confirmDelete)
        rvStudents.adapter = adapter

        // No fetch is started here, so the list stays empty until the first search.
        btnSearch.setOnClickListener { fetchStudents() }
    }

    private fun fetchStudents() {
        // A blank school code becomes "all", as on the clear-requests screen.
        val school = etSchoolCode.text.toString().trim().ifEmpty { "all" }
        // The SATS text is sent even when blank, as an empty string rather than being left out.
        val sats = etSearch.text.toString().trim()

        pbLoading.visibility = View.VISIBLE
        ApiClient.instance.getStudents(schoolCode = school, searchSats = sats).enqueue(object : Callback<RequestResponse> {
            override fun onResponse(call: Call<RequestResponse>, response: Response<RequestResponse>) {
                pbLoading.visibility = View.GONE
                if (response.isSuccessful && response.body()?.status == "success") {
                    adapter.updateData(response.body()?.data ?: emptyList())
                } else {
                    // Any non-success answer empties the list without a message.
                    adapter.updateData(emptyList())
                }
            }

            override fun onFailure(call: Call<RequestResponse>, t: Throwable) {
                pbLoading.visibility = View.GONE
                // A network failure keeps the previous rows.
                Toast.makeText(this@ViewStudentsActivity, "Failed to load students", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun showEditDialog(student: RequestModel) {
        val view = layoutInflater.inflate(R.layout.dialog_edit_student, null)
        // A null field shows as an empty box, so saving sends an empty string for it. The list
        // order is the order of the arguments to updateStudent below: name, gender, class,
        // section, SATS, contact, status, medium, education type.
        val fields = listOf(
            R.id.etName to student.studentName, R.id.etGender to student.gender,
            R.id.etClass to student.studentClass, R.id.etSection to student.section,
            R.id.etSats to student.satsNo, R.id.etContact to student.contactNo,
            R.id.etStatus to student.status, R.id.etMedium to student.medium,
            R.id.etEducation to student.educationType
        ).map { (id, value) -> view.findViewById<EditText>(id).apply { setText(value ?: "") } }

        AlertDialog.Builder(this)
            .setTitle("Edit Student")
            .setView(view)
            .setPositiveButton("Save") { _, _ ->
                val textPlain = "text/plain".toMediaTypeOrNull()
                // Each trimmed value becomes its own text/plain part.
                val values = fields.map { it.text.toString().trim().toRequestBody(textPlain) }
                // An empty photo part tells the portal to keep the current photo.
                val photo = MultipartBody.Part.createFormData("photo", "")
                // The bar is hidden later, either by fetchStudents or by actionCallback's failure
                // path.
                pbLoading.visibility = View.VISIBLE
                ApiClient.instance.updateStudent(
                    "true".toRequestBody(textPlain),
                    student.id.toString().toRequestBody(textPlain),
                    values[0], values[1], values[2], values[3], values[4], values[5], values[6],
                    values[7], values[8], photo
                ).enqueue(actionCallback())
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun confirmDelete(id: Int) {
        AlertDialog.Builder(this)
            .setTitle("Delete Student")
            .setMessage("Are you sure you want to delete this student?")
            .setPositiveButton("Yes") { _, _ ->
                pbLoading.visibility = View.VISIBLE
                // Delete sends only the row's id, and only after the admin answers Yes.
                ApiClient.instance.deleteStudent(id = id).enqueue(actionCallback())
            }
            .setNegativeButton("No", null)
            .show()
    }

    /**
     * After an edit or delete the message is shown and the same search run again.
     */
    private fun actionCallback() = object : Callback<CommonResponse> {
        override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
            // An HTTP error goes through onFailure, so the bar is hidden and "Action failed" is
            // shown.
            if (!response.isSuccessful) return onFailure(call, HttpException(response))
            Toast.makeText(this@ViewStudentsActivity, response.body()?.message ?: "Done", Toast.LENGTH_SHORT).show()
            // The search uses the boxes' current contents, so changing them before the answer
            // arrives changes what is reloaded.
            fetchStudents()
        }

        override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
            pbLoading.visibility = View.GONE
            Toast.makeText(this@ViewStudentsActivity, "Action failed", Toast.LENGTH_SHORT).show()
        }
    }
}
