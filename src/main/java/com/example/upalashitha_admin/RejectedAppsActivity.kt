/*
 * Lists rejected applications, fetched from the portal once when the screen is created. onCreate
 * attaches an empty RejectedAppsAdapter, and fetchRejectedApps fills it from the response. On an
 * error or a non-success status the list is left as it is and a toast is shown.
 */
package com.example.upalashitha_admin

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.upalashitha_admin.network.ApiClient
import com.example.upalashitha_admin.network.RejectedAppResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RejectedAppsActivity : BaseActivity() {
    private lateinit var rvRejectedApps: RecyclerView
    private lateinit var pbLoading: ProgressBar

    private lateinit var adapter: RejectedAppsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rejected_apps)

        rvRejectedApps = findViewById(R.id.rvRejectedApps)
        pbLoading = findViewById(R.id.pbLoading)

        // Starting with an empty list gives the RecyclerView an adapter before the response
        // arrives.
        adapter = RejectedAppsAdapter(emptyList())
        rvRejectedApps.layoutManager = LinearLayoutManager(this)
        rvRejectedApps.adapter = adapter

        // There is no refresh: the list is loaded only here.
        fetchRejectedApps()
    }

    private fun fetchRejectedApps() {
        pbLoading.visibility = View.VISIBLE
        ApiClient.instance.getRejectedApps().enqueue(object : Callback<RejectedAppResponse> {
            override fun onResponse(call: Call<RejectedAppResponse>, response: Response<RejectedAppResponse>) {
                pbLoading.visibility = View.GONE
                // A success status with no data list shows an empty list.
                if (response.isSuccessful && response.body()?.status == "success") {
                    adapter.updateData(response.body()?.data ?: emptyList())
                } else {
                    // This branch covers both HTTP errors and a non-success status, so this
                    // message can appear on a server error too.
                    Toast.makeText(this@RejectedAppsActivity, "No rejected applications found", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RejectedAppResponse>, t: Throwable) {
                pbLoading.visibility = View.GONE
                // A network failure also leaves the list as it was.
                Toast.makeText(this@RejectedAppsActivity, "Failed to load rejected applications", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
