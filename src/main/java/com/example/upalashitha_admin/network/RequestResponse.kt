/*
 * Pairs a status string with request records; data is null when absent.
 */
package com.example.upalashitha_admin.network

import com.google.gson.annotations.SerializedName

data class RequestResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("data")
    val data: List<RequestModel>?
)
