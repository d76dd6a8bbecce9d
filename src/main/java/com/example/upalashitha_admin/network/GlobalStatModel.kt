package com.example.upalashitha_admin.network

import com.google.gson.annotations.SerializedName

// The data model (matches the JSON's "data" object)
data class GlobalStatModel(
    @SerializedName("schools") val schools: Int,
    @SerializedName("students") val students: Int,
    @SerializedName("approved") val approved: Int,
    @SerializedName("pending") val pending: Int,
    @SerializedName("rejected") val rejected: Int,
    @SerializedName("payments") val payments: Double
)
