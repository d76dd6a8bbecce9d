/*
 * Holds one rejected application as Gson reads it, mapping snake_case JSON keys to Kotlin property
 * names.
 */
package com.example.upalashitha_admin.network

import com.google.gson.annotations.SerializedName

/**
 * Only school name, department, medium and photo are typed nullable; Gson ignores Kotlin
 * nullability, so a missing key can still yield null in the other fields.
 */
data class RejectedAppModel(
    @SerializedName("id")
    val id: Int,

    @SerializedName("school_code")
    val schoolCode: String,

    @SerializedName("name_of_school_college")
    val schoolName: String?,

    @SerializedName("department_of_education")
    val department: String?,

    @SerializedName("school_medium")
    val schoolMedium: String?,

    @SerializedName("sats_no")
    val satsNo: String,

    @SerializedName("parent_name")
    val parentName: String,

    @SerializedName("parent_contact")
    val parentContact: String,

    @SerializedName("photo")
    val photo: String?,

    @SerializedName("report")
    val report: String,

    @SerializedName("rejected_at")
    val rejectedAt: String
)
