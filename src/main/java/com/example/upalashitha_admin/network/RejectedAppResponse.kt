/*
 * Wraps a status string and a nullable list of rejected applications.
 */
package com.example.upalashitha_admin.network

import com.google.gson.annotations.SerializedName

data class RejectedAppResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("data")
    val data: List<RejectedAppModel>?
)
