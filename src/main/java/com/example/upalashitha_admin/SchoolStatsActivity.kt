/*
 * Loads per-school application counts once when the screen is created. It shows the summed totals
 * in four header text views and the per-school rows through SchoolStatsAdapter. onCreate has to
 * bind the views and attach the adapter before calling fetchStats, because the callback writes to
 * those lateinit fields. The progress bar is shown while the request runs and hidden on both
 * response and failure.
 */
package com.example.upalashitha_admin

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.upalashitha_admin.network.ApiClient
import com.example.upalashitha_admin.network.SchoolStatResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SchoolStatsActivity : BaseActivity() {

    private lateinit var tvTotalApplied: TextView
    private lateinit var tvTotalApproved: TextView
    private lateinit var tvTotalRejected: TextView
    private lateinit var tvTotalPending: TextView
    private lateinit var rvSchoolStats: RecyclerView
    private lateinit var pbLoading: ProgressBar

    private lateinit var adapter: SchoolStatsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_stats)

        tvTotalApplied = findViewById(R.id.tvTotalApplied)
        tvTotalApproved = findViewById(R.id.tvTotalApproved)
        tvTotalRejected = findViewById(R.id.tvTotalRejected)
        tvTotalPending = findViewById(R.id.tvTotalPending)
        rvSchoolStats = findViewById(R.id.rvSchoolStats)
        pbLoading = findViewById(R.id.pbLoading)

        // The adapter starts empty so the list has an adapter before data arrives; fetchStats
        // later swaps in the rows through updateData.
        adapter = SchoolStatsAdapter(emptyList())
        rvSchoolStats.layoutManager = LinearLayoutManager(this)
        rvSchoolStats.adapter = adapter

        fetchStats()
    }

    private fun fetchStats() {
        pbLoading.visibility = View.VISIBLE
        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callbacks on
        // the main thread, so views can be touched in them.
        ApiClient.instance.getSchoolStats().enqueue(object : Callback<SchoolStatResponse> {
            override fun onResponse(call: Call<SchoolStatResponse>, response: Response<SchoolStatResponse>) {
                pbLoading.visibility = View.GONE
                // Both HTTP success and a body status of "success" are needed; otherwise only a
                // toast shows, and earlier totals and rows stay as they were.
                if (response.isSuccessful && response.body()?.status == "success") {
                    // Null data counts as empty, so the totals read 0 and the list is cleared.
                    val statsList = response.body()?.data ?: emptyList()
                    
                    var totalApplied = 0
                    var totalApproved = 0
                    var totalRejected = 0
                    var totalPending = 0

                    // Example: two schools with applied 10 and 5 and approved 4 and 2 give totals
                    // of 15 applied and 6 approved.
                    for (stat in statsList) {
                        totalApplied += stat.applied
                        totalApproved += stat.approved
                        totalRejected += stat.rejected
                        totalPending += stat.pending
                    }

                    tvTotalApplied.text = "Total Applied: $totalApplied"
                    tvTotalApproved.text = "Approved: $totalApproved"
                    tvTotalRejected.text = "Rejected: $totalRejected"
                    tvTotalPending.text = "Pending: $totalPending"

                    adapter.updateData(statsList)
                } else {
                    Toast.makeText(this@SchoolStatsActivity, "No school stats found", Toast.LENGTH_SHORT).show()
                }
            }

            // Reached for network or conversion errors rather than HTTP error codes; it only hides
            // the spinner and shows a toast.
            override fun onFailure(call: Call<SchoolStatResponse>, t: Throwable) {
                pbLoading.visibility = View.GONE
                Toast.makeText(this@SchoolStatsActivity, "Failed to load stats", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
