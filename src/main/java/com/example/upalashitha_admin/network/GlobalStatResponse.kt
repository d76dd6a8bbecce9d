package com.example.upalashitha_admin.network

import com.google.gson.annotations.SerializedName

// The wrapper (matches the JSON's outer structure)
data class GlobalStatResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: GlobalStatModel?
)
