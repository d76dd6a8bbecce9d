package com.example.upalashitha_admin.network

import com.google.gson.annotations.SerializedName

// 2. The Wrapper (Matches JSON's outer structure)
data class GlobalStatResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: GlobalStatModel?
)
