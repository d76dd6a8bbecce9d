/*
 * Loads the site-wide statistics once when the screen opens and writes them into six text views.
 * The payment figure is shown as a rupee amount and the other five as plain numbers. The screen
 * makes no retry; any failure shows a Toast and leaves the views as the layout set them.
 */
package com.example.upalashitha_admin

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import com.example.upalashitha_admin.network.ApiClient
import com.example.upalashitha_admin.network.GlobalStatResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ViewStatsActivity : BaseActivity() {

    private lateinit var tvStatSchools: TextView
    private lateinit var tvStatStudents: TextView
    private lateinit var tvStatPayments: TextView
    private lateinit var tvStatApproved: TextView
    private lateinit var tvStatPending: TextView
    private lateinit var tvStatRejected: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_stats)

        tvStatSchools = findViewById(R.id.tvStatSchools)
        tvStatStudents = findViewById(R.id.tvStatStudents)
        tvStatPayments = findViewById(R.id.tvStatPayments)
        tvStatApproved = findViewById(R.id.tvStatApproved)
        tvStatPending = findViewById(R.id.tvStatPending)
        tvStatRejected = findViewById(R.id.tvStatRejected)

        fetchGlobalStats()
    }

    private fun fetchGlobalStats() {
        ApiClient.instance.getGlobalStats().enqueue(object : Callback<GlobalStatResponse> {
            override fun onResponse(call: Call<GlobalStatResponse>, response: Response<GlobalStatResponse>) {
                // Both an HTTP success and a status of "success" are required; a 2xx response with
                // any other status shows the Toast below.
                if (response.isSuccessful && response.body()?.status == "success") {
                    val data = response.body()?.data
                    // A success response with null data leaves all views unchanged and shows no
                    // Toast.
                    data?.let {
                        tvStatSchools.text = it.schools.toString()
                        tvStatStudents.text = it.students.toString()
                        tvStatPayments.text = "₹ ${it.payments}"
                        tvStatApproved.text = it.approved.toString()
                        tvStatPending.text = it.pending.toString()
                        tvStatRejected.text = it.rejected.toString()
                    }
                } else {
                    Toast.makeText(this@ViewStatsActivity, "Failed to load global stats", Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<GlobalStatResponse>, t: Throwable) {
                // A null exception message is printed as "null" by the string template.
                Toast.makeText(this@ViewStatsActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
