/*
 * Holds one school's code, name and four request counts (applied, approved, rejected, pending) as
 * Gson decodes them from JSON keys.
 */
package com.example.upalashitha_admin.network

import com.google.gson.annotations.SerializedName

data class SchoolStatModel(
    @SerializedName("school_code")
    val schoolCode: String,
    @SerializedName("name_of_school_college")
    val schoolName: String,
    @SerializedName("applied")
    val applied: Int,
    @SerializedName("approved")
    val approved: Int,
    @SerializedName("rejected")
    val rejected: Int,
    @SerializedName("pending")
    val pending: Int
)
