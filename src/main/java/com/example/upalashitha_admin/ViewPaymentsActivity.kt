/*
 * Shows payment records from the server one page of 25 at a time, with the grand total, the page
 * total and the record count above the list. The buttons change currentPage and then call
 * fetchPayments. fetchPayments shows the progress bar, disables both buttons and queues a Retrofit
 * request. Its callback either shows the page and records it in shownPage, or puts currentPage
 * back to shownPage and shows a Toast. Only one request can be pending at a time, because the
 * buttons stay disabled until the callback runs.
 */
package com.example.upalashitha_admin

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.upalashitha_admin.network.ApiClient
import com.example.upalashitha_admin.network.PaymentResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ViewPaymentsActivity : BaseActivity() {

    private lateinit var tvGrandTotal: TextView
    private lateinit var tvPageTotal: TextView
    private lateinit var tvTotalRows: TextView
    private lateinit var rvPayments: RecyclerView
    private lateinit var pbLoading: ProgressBar
    private lateinit var btnPrev: Button
    private lateinit var btnNext: Button
    private lateinit var tvPageInfo: TextView

    /**
     * The page to request next; the buttons change it before each fetch.
     */
    private var currentPage = 1
    /**
     * The last page whose data reached the list; after a failed request currentPage goes back to
     * this value.
     */
    private var shownPage = 1
    /**
     * Sent to the server as the page size and also used to decide whether a further page may
     * exist.
     */
    private val limitPerPage = 25
    private lateinit var adapter: PaymentsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_payments)

        tvGrandTotal = findViewById(R.id.tvGrandTotal)
        tvPageTotal = findViewById(R.id.tvPageTotal)
        tvTotalRows = findViewById(R.id.tvTotalRows)
        rvPayments = findViewById(R.id.rvPayments)
        pbLoading = findViewById(R.id.pbLoading)
        btnPrev = findViewById(R.id.btnPrev)
        btnNext = findViewById(R.id.btnNext)
        tvPageInfo = findViewById(R.id.tvPageInfo)

        adapter = PaymentsAdapter(emptyList())
        rvPayments.layoutManager = LinearLayoutManager(this)
        rvPayments.adapter = adapter

        // Does nothing on page 1, so currentPage never drops below 1.
        btnPrev.setOnClickListener {
            if (currentPage > 1) {
                currentPage--
                fetchPayments()
            }
        }

        btnNext.setOnClickListener {
            // The page number is raised before the request; a failed fetch sets it back to the
            // page shown.
            currentPage++
            fetchPayments()
        }

        fetchPayments()
    }

    private fun fetchPayments() {
        pbLoading.visibility = View.VISIBLE
        // Both buttons stay disabled until the callback re-enables them, so a second click cannot
        // change currentPage while a request is pending.
        btnPrev.isEnabled = false
        btnNext.isEnabled = false

        ApiClient.instance.getPayments(page = currentPage, limit = limitPerPage)
            .enqueue(object : Callback<PaymentResponse> {
                override fun onResponse(call: Call<PaymentResponse>, response: Response<PaymentResponse>) {
                    pbLoading.visibility = View.GONE
                    // Both an HTTP success and a status of "success" in the body are required; a
                    // null body or any other status falls to the else branch.
                    if (response.isSuccessful && response.body()?.status == "success") {
                        // The check above already proved the body non-null, so the !! cannot throw
                        // here.
                        val resp = response.body()!!
                        shownPage = currentPage

                        tvGrandTotal.text = "Grand Total (All): ₹ ${resp.grandTotal}"
                        tvPageTotal.text = "Page Total: ₹ ${resp.pageTotal}"
                        tvTotalRows.text = "Total Records: ${resp.totalRows}"
                        tvPageInfo.text = "Page $currentPage"

                        adapter.updateData(resp.data ?: emptyList())

                        btnPrev.isEnabled = currentPage > 1
                        // Next is enabled only when the page came back full, e.g. 25 rows enables
                        // it and 24 rows disables it.
                        val hasMore = (resp.data?.size ?: 0) == limitPerPage
                        btnNext.isEnabled = hasMore
                    } else {
                        // currentPage goes back to the page shown, so a retry asks for the same
                        // page again; Next stays enabled after an error so the user can retry.
                        currentPage = shownPage
                        btnPrev.isEnabled = currentPage > 1
                        btnNext.isEnabled = true
                        Toast.makeText(this@ViewPaymentsActivity, "No payments found", Toast.LENGTH_SHORT).show()
                    }
                }
                // Network or conversion errors land here and roll back the page the same way as
                // the else branch.
                override fun onFailure(call: Call<PaymentResponse>, t: Throwable) {
                    pbLoading.visibility = View.GONE
                    currentPage = shownPage
                    btnPrev.isEnabled = currentPage > 1
                    btnNext.isEnabled = true
                    Toast.makeText(this@ViewPaymentsActivity, "Failed to fetch payments", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
