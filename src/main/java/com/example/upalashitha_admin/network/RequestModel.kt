/*
 * Describes one student request record that Gson decodes from JSON, binding each property to the
 * key in its @SerializedName.
 */
package com.example.upalashitha_admin.network

import com.google.gson.annotations.SerializedName

/**
 * Only id, schoolCode and studentName are non-null; the JSON key class lands in studentClass since
 * class is a Kotlin keyword.
 */
data class RequestModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("school_code")
    val schoolCode: String,
    @SerializedName("student_name")
    val studentName: String,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("class")
    val studentClass: String?,
    @SerializedName("section")
    val section: String?,
    @SerializedName("sats_no")
    val satsNo: String?,
    @SerializedName("medium")
    val medium: String?,
    @SerializedName("contact_no")
    val contactNo: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("transaction_id")
    val transactionId: String?,
    @SerializedName("photo")
    val photoUrl: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("education_type")
    val educationType: String?
)
