/*
 * Describes one payment record as Gson reads it from JSON, with each property bound to the
 * snake_case key named in its SerializedName annotation.
 */
package com.example.upalashitha_admin.network

import com.google.gson.annotations.SerializedName

/**
 * Amount is read as a Double, while dates stay raw strings.
 */
data class PaymentModel(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("student_name")
    val studentName: String,
    
    @SerializedName("class")
    val studentClass: String,
    
    @SerializedName("school_code")
    val schoolCode: String,
    
    @SerializedName("payment_mode")
    val paymentMode: String,
    
    @SerializedName("transaction_id")
    val transactionId: String,
    
    @SerializedName("amount")
    val amount: Double,
    
    @SerializedName("payment_date")
    val paymentDate: String
)
