/*
 * Signs an admin in against the portal and then opens the dashboard. login checks the two fields
 * locally and sends one asynchronous request, with the button disabled and the progress bar shown.
 * The Retrofit callback runs on the main thread. On success it stores the returned role in
 * AdminPrefs and finishes this screen. Otherwise it turns the button back on and shows the
 * portal's message or a network error.
 */
package com.example.upalashitha_admin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import com.example.upalashitha_admin.network.ApiClient
import com.example.upalashitha_admin.network.CommonResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The login screen: a successful login saves the role that DashboardActivity reads.
 */
class MainActivity : BaseActivity() {
    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var btnLogin: Button
    private lateinit var pbLoading: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        etUsername = findViewById(R.id.etUsername)
        etPassword = findViewById(R.id.etPassword)
        btnLogin = findViewById(R.id.btnLogin)
        pbLoading = findViewById(R.id.pbLoading)

        btnLogin.setOnClickListener { login() }
    }

    private fun login() {
        val username = etUsername.text.toString().trim()
        // Only the username is trimmed; the password is sent exactly as typed.
        val password = etPassword.text.toString()
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter username and password", Toast.LENGTH_SHORT).show()
            return
        }

        pbLoading.visibility = View.VISIBLE
        // Disabling the button stops a second request while one is in flight. Both failure paths
        // turn it back on, and the success path leaves it off because the screen finishes.
        btnLogin.isEnabled = false
        ApiClient.instance.loginAdmin("true", username, password).enqueue(object : Callback<CommonResponse> {
            override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                pbLoading.visibility = View.GONE
                val body = response.body()
                // Both checks are needed: a 2xx reply with no body, or whose status is anything
                // but "success", still counts as a failed login.
                if (response.isSuccessful && body?.status == "success") {
                    getSharedPreferences("AdminPrefs", Context.MODE_PRIVATE).edit()
                        .putString("role", body.role)
                        .apply()
                    startActivity(Intent(this@MainActivity, DashboardActivity::class.java))
                    // Finishing removes the login screen, so Back from the dashboard does not
                    // return to it.
                    finish()
                } else {
                    btnLogin.isEnabled = true
                    // The portal's message is preferred; the fixed text is shown only when there
                    // is no body or no message.
                    Toast.makeText(this@MainActivity, body?.message ?: "Login failed", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                pbLoading.visibility = View.GONE
                btnLogin.isEnabled = true
                Toast.makeText(this@MainActivity, "Network Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
