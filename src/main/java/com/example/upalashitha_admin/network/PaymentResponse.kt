/*
 * Wraps a page of payment records together with the server's status and totals.
 */
package com.example.upalashitha_admin.network

import com.google.gson.annotations.SerializedName

/**
 * The data list is nullable, so callers must handle a missing list.
 */
data class PaymentResponse(
    @SerializedName("status")
    val status: String,
    
    @SerializedName("data")
    val data: List<PaymentModel>?,
    
    @SerializedName("total_rows")
    val totalRows: Int,
    
    @SerializedName("grand_total")
    val grandTotal: Double,
    
    @SerializedName("page_total")
    val pageTotal: Double
)
