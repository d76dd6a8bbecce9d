/*
 * Holds a status string, a nullable SchoolModel list and a nullable total count.
 */
package com.example.upalashitha_admin.network

import com.google.gson.annotations.SerializedName

data class SchoolResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("data")
    val data: List<SchoolModel>?,
    @SerializedName("total")
    val total: Int?
)
