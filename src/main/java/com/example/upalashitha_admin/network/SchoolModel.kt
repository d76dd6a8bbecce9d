/*
 * Describes one school record decoded by Gson from JSON, keyed by the snake_case names in each
 * @SerializedName.
 */
package com.example.upalashitha_admin.network

import com.google.gson.annotations.SerializedName

/**
 * Every property is declared non-null, unlike most of RequestModel.
 */
data class SchoolModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("school_code")
    val schoolCode: String,
    @SerializedName("name_of_school_college")
    val schoolName: String,
    @SerializedName("place")
    val place: String,
    @SerializedName("address")
    val address: String,
    @SerializedName("contact_no")
    val contactNo: String,
    @SerializedName("department_of_education")
    val department: String,
    @SerializedName("school_medium")
    val medium: String
)
