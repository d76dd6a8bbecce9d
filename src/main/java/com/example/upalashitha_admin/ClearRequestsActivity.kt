/*
 * Lets an admin search for requests by school code and a search text, show them in a list, and
 * approve or reject either one request or a selected batch. fetchRequests loads the list into
 * RequestsAdapter. The adapter reports row actions to performSingleAction and selection changes to
 * onSelectionChanged, while performBulkAction reads the adapter's selectedIds. Both action paths
 * send a BulkActionBody to the same endpoint and reload the list after success, so what is shown
 * matches the server. All calls share the one pbLoading spinner.
 */
package com.example.upalashitha_admin

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.upalashitha_admin.network.ApiClient
import com.example.upalashitha_admin.network.BulkActionBody
import com.example.upalashitha_admin.network.CommonResponse
import com.example.upalashitha_admin.network.RequestResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ClearRequestsActivity : BaseActivity() {
    private lateinit var etSearch: EditText
    private lateinit var etSchoolCode: EditText
    private lateinit var btnSearch: Button
    private lateinit var rvRequests: RecyclerView
    private lateinit var pbLoading: ProgressBar
    private lateinit var btnBulkApprove: Button
    private lateinit var btnBulkReject: Button

    /**
     * Owns both the shown rows and the selection, and is built in onCreate before any listener can
     * fire.
     */
    private lateinit var adapter: RequestsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clear_requests)

        rvRequests = findViewById(R.id.rvRequests)
        etSchoolCode = findViewById(R.id.etSchoolCode)
        etSearch = findViewById(R.id.etSearch)
        pbLoading = findViewById(R.id.pbLoading)
        btnBulkApprove = findViewById(R.id.btnBulkApprove)
        btnBulkReject = findViewById(R.id.btnBulkReject)
        btnSearch = findViewById(R.id.btnSearch)

        rvRequests.layoutManager = LinearLayoutManager(this)
        // The list starts empty until Search is pressed; the two function references let the
        // adapter call back into this activity for row actions and selection changes.
        adapter = RequestsAdapter(emptyList(), ::performSingleAction, ::onSelectionChanged)
        rvRequests.adapter = adapter

        btnSearch.setOnClickListener { fetchRequests() }
        // Select-all toggles every row through the adapter, and the adapter's selection is the
        // only one the bulk buttons use.
        findViewById<CheckBox>(R.id.cbSelectAll).setOnCheckedChangeListener { _, checked -> adapter.selectAll(checked) }
        
        // These action strings go to the server as they are; single-row actions pass whatever
        // string the adapter supplies.
        btnBulkApprove.setOnClickListener { performBulkAction("Approved") }
        btnBulkReject.setOnClickListener { performBulkAction("Rejected") }
    }

    private fun fetchRequests() {
        // A blank school code becomes "all", so "  " is sent as "all"; the search text is sent
        // even when it is empty.
        val school = etSchoolCode.text.toString().trim().ifEmpty { "all" }
        val phone = etSearch.text.toString().trim()

        pbLoading.visibility = View.VISIBLE
        ApiClient.instance.getRequests(schoolCode = school, searchQuery = phone).enqueue(object : Callback<RequestResponse> {
            override fun onResponse(call: Call<RequestResponse>, response: Response<RequestResponse>) {
                pbLoading.visibility = View.GONE
                // An HTTP success is not enough, because the body's status must also be "success".
                // Otherwise the list is cleared so no stale rows stay on screen, and a null data
                // field also gives an empty list.
                if (response.isSuccessful && response.body()?.status == "success") {
                    adapter.updateData(response.body()?.data ?: emptyList())
                } else {
                    adapter.updateData(emptyList())
                }
            }

            override fun onFailure(call: Call<RequestResponse>, t: Throwable) {
                pbLoading.visibility = View.GONE
                // After a network failure the previously shown rows are left in place.
                Toast.makeText(this@ClearRequestsActivity, "Failed to load requests", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Called with the current selection. For example, 3 ids give "✅ Approve (3)" and "❌ Reject
     * (3)", and 0 ids restore the plain labels.
     */
    fun onSelectionChanged(selectedIds: List<Int>) {
        val count = selectedIds.size
        btnBulkApprove.text = if (count > 0) "✅ Approve ($count)" else "✅ Bulk Approve"
        btnBulkReject.text = if (count > 0) "❌ Reject ($count)" else "❌ Bulk Reject"
    }

    /**
     * Reuses the bulk endpoint with a one-element id list, so one request is handled the same way
     * as a batch.
     */
    fun performSingleAction(id: Int, action: String) {
        pbLoading.visibility = View.VISIBLE
        val body = BulkActionBody(requestIds = listOf(id), action = action)
        ApiClient.instance.performBulkAction(body).enqueue(object : Callback<CommonResponse> {
            // An HTTP error status is handled as a failure; otherwise the refetch hides the
            // spinner when it returns.
            override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                // Wrapping the response in HttpException sends HTTP errors down the same path as
                // network errors, with the same toast.
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                Toast.makeText(this@ClearRequestsActivity, response.body()?.message ?: "Success", Toast.LENGTH_SHORT).show()
                fetchRequests()
            }
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                pbLoading.visibility = View.GONE
                Toast.makeText(this@ClearRequestsActivity, "Action failed", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun performBulkAction(action: String) {
        // Copies the ids at click time, so later taps on rows don't change what this request
        // sends.
        val selected = adapter.selectedIds.toList()
        // With nothing selected, no request is made and the spinner is not shown.
        if (selected.isEmpty()) {
            Toast.makeText(this, "Select at least one request", Toast.LENGTH_SHORT).show()
            return
        }

        pbLoading.visibility = View.VISIBLE
        val body = BulkActionBody(requestIds = selected, action = action)
        ApiClient.instance.performBulkAction(body).enqueue(object : Callback<CommonResponse> {
            override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                if (!response.isSuccessful) return onFailure(call, HttpException(response))
                Toast.makeText(this@ClearRequestsActivity, response.body()?.message ?: "Bulk Action Success", Toast.LENGTH_SHORT).show()
                // Clears the selection before the reload so ids from the old list don't carry over
                // to the new rows.
                adapter.selectAll(false)
                fetchRequests()
            }
            // Selection is kept on failure, an HTTP error status included, so the user can retry
            // the same batch.
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                pbLoading.visibility = View.GONE
                Toast.makeText(this@ClearRequestsActivity, "Bulk Action failed", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
