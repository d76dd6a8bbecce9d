/*
 * Lists schools from the portal, filtered by an optional search text, and lets each row be edited
 * or deleted. SchoolsAdapter gets showEditDialog and confirmDelete as its row callbacks. Both open
 * a dialog whose confirm button sends the change and shows the progress bar. Their shared
 * actionCallback shows the result and calls fetchSchools again; fetchSchools re-reads the search
 * box and, on success, is what hides the progress bar.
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
import com.example.upalashitha_admin.network.SchoolModel
import com.example.upalashitha_admin.network.SchoolResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ViewSchoolsActivity : BaseActivity() {
    private lateinit var etSearch: EditText
    private lateinit var btnSearch: Button
    private lateinit var rvSchools: RecyclerView
    private lateinit var pbLoading: ProgressBar

    private lateinit var adapter: SchoolsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_schools)

        etSearch = findViewById(R.id.etSearch)
        btnSearch = findViewById(R.id.btnSearch)
        rvSchools = findViewById(R.id.rvSchools)
        pbLoading = findViewById(R.id.pbLoading)

        rvSchools.layoutManager = LinearLayoutManager(this)
        // The two function references are the adapter's edit and delete handlers, so a row can
        // call back into this screen.
        adapter = SchoolsAdapter(emptyList(), ::showEditDialog, ::confirmDelete)
        rvSchools.adapter = adapter

        btnSearch.setOnClickListener { fetchSchools() }
        // The first load runs straight away with whatever the search box holds, normally nothing.
        fetchSchools()
    }

    private fun fetchSchools() {
        // A blank search is sent as null, which leaves "q" out and lists every school.
        val query = etSearch.text.toString().trim().ifEmpty { null }

        pbLoading.visibility = View.VISIBLE
        ApiClient.instance.getSchools(searchQuery = query).enqueue(object : Callback<SchoolResponse> {
            override fun onResponse(call: Call<SchoolResponse>, response: Response<SchoolResponse>) {
                pbLoading.visibility = View.GONE
                if (response.isSuccessful && response.body()?.status == "success") {
                    adapter.updateData(response.body()?.data ?: emptyList())
                } else {
                    // Unlike a network failure, a non-success answer clears the list, so stale
                    // rows do not stay beside the message.
                    adapter.updateData(emptyList())
                    Toast.makeText(this@ViewSchoolsActivity, "No schools found", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<SchoolResponse>, t: Throwable) {
                pbLoading.visibility = View.GONE
                // After a network failure the old rows stay on screen.
                Toast.makeText(this@ViewSchoolsActivity, "Failed to load schools", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun showEditDialog(school: SchoolModel) {
        val view = layoutInflater.inflate(R.layout.dialog_edit_school, null)
        // The order of this list fixes the indexes read on Save: values[0] is the code, values[1]
        // the name, and so on through values[6], the medium. A new field must be added in both
        // places in step.
        val fields = listOf(
            R.id.etCode to school.schoolCode, R.id.etName to school.schoolName, R.id.etPlace to school.place,
            R.id.etAddress to school.address, R.id.etContact to school.contactNo,
            R.id.etDept to school.department, R.id.etMedium to school.medium
        ).map { (id, value) -> view.findViewById<EditText>(id).apply { setText(value) } }

        AlertDialog.Builder(this)
            .setTitle("Edit School")
            .setView(view)
            .setPositiveButton("Save") { _, _ ->
                val values = fields.map { it.text.toString().trim() }
                // The bar stays visible until fetchSchools finishes or actionCallback reports a
                // failure.
                pbLoading.visibility = View.VISIBLE
                ApiClient.instance.updateSchool(
                    id = school.id, code = values[0], name = values[1], place = values[2],
                    address = values[3], contact = values[4], dept = values[5], medium = values[6]
                ).enqueue(actionCallback())
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun confirmDelete(id: Int) {
        AlertDialog.Builder(this)
            .setTitle("Delete School")
            .setMessage("Are you sure you want to delete this school?")
            .setPositiveButton("Yes") { _, _ ->
                pbLoading.visibility = View.VISIBLE
                // Only the id is sent, and only after the admin confirms.
                ApiClient.instance.deleteSchool(id = id).enqueue(actionCallback())
            }
            .setNegativeButton("No", null)
            .show()
    }

    /**
     * After an edit or delete the message is shown and the list fetched again.
     */
    private fun actionCallback() = object : Callback<CommonResponse> {
        override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
            // An HTTP error is passed to onFailure as an HttpException, so it hides the bar and
            // shows the same message as a network failure.
            if (!response.isSuccessful) return onFailure(call, HttpException(response))
            // Any 2xx answer is accepted whatever its status field says, and its message is shown
            // as sent.
            Toast.makeText(this@ViewSchoolsActivity, response.body()?.message ?: "Done", Toast.LENGTH_SHORT).show()
            // The refetch reads the search box as it is now, not as it was when the dialog opened.
            fetchSchools()
        }

        override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
            pbLoading.visibility = View.GONE
            Toast.makeText(this@ViewSchoolsActivity, "Action failed", Toast.LENGTH_SHORT).show()
        }
    }
}
