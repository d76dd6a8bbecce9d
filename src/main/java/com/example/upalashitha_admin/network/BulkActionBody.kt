/*
 * Carries the id list and the action name for one bulk request, serialized as JSON.
 */
package com.example.upalashitha_admin.network

import com.google.gson.annotations.SerializedName

data class BulkActionBody(
    @SerializedName("api") val api: String = "true",
    @SerializedName("ids") val requestIds: List<Int>,
    @SerializedName("action") val action: String
)
