/*
 * Holds a status and message reply; role is nullable, so replies without it still parse.
 */
package com.example.upalashitha_admin.network

data class CommonResponse(
    val status: String,
    val message: String,
    val role: String? = null
)
