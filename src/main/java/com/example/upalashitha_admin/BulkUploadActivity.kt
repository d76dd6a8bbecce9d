/*
 * Lets an admin open a CSV template in the browser, pick a CSV file with the system picker and
 * upload it as a multipart request. The chosen file's Uri is kept in selectedFileUri between the
 * picker result and the upload click. onActivityResult stores it and shows its display name, and
 * uploadFile copies its content to a cache file before sending. While a request runs, the choose
 * and upload buttons are disabled, and either callback enables them again. Only a successful
 * response clears the selection.
 */
package com.example.upalashitha_admin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.example.upalashitha_admin.network.ApiClient
import com.example.upalashitha_admin.network.CommonResponse
import java.io.File
import java.io.FileOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BulkUploadActivity : BaseActivity() {

    /**
     * Request code that onActivityResult checks, so that only results from the CSV picker are
     * handled.
     */
    private val PICK_CSV_FILE = 101
    /**
     * Null until a file is picked, and null again after a successful upload; the upload button
     * refuses to start while it is null.
     */
    private var selectedFileUri: Uri? = null

    private lateinit var btnDownloadTemplate: Button
    private lateinit var btnChooseFile: Button
    private lateinit var tvSelectedFile: TextView
    private lateinit var btnUploadCsv: Button
    private lateinit var pbLoading: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bulk_upload)

        // Bind Views
        btnDownloadTemplate = findViewById(R.id.btnDownloadTemplate)
        btnChooseFile = findViewById(R.id.btnChooseFile)
        tvSelectedFile = findViewById(R.id.tvSelectedFile)
        btnUploadCsv = findViewById(R.id.btnUploadCsv)
        pbLoading = findViewById(R.id.pbLoading)

        // 1. Download Template Listener
        btnDownloadTemplate.setOnClickListener {
            val url = "https://admin-portal.example/cards/download_school_template.php"
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(browserIntent)
            // The toast shows as soon as the view intent starts, whether or not a download
            // actually begins.
            Toast.makeText(this, "Downloading template...", Toast.LENGTH_SHORT).show()
        }

        // 2. Choose File Listener
        btnChooseFile.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*" // Narrowed to CSV types via EXTRA_MIME_TYPES below
            val mimeTypes = arrayOf("text/csv", "text/comma-separated-values", "application/csv")
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            // CATEGORY_OPENABLE limits results to Uris that can be opened as streams, which
            // uploadFile needs for openInputStream.
            intent.addCategory(Intent.CATEGORY_OPENABLE)

            val chooser = Intent.createChooser(intent, "Select CSV File")
            startActivityForResult(chooser, PICK_CSV_FILE)
        }

        // 3. Upload Listener
        btnUploadCsv.setOnClickListener {
            if (selectedFileUri == null) {
                Toast.makeText(this, "Please select a CSV file first", Toast.LENGTH_SHORT).show()
            } else {
                uploadFile()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result for another request code, leaves the previous selection
        // and label unchanged.
        if (requestCode == PICK_CSV_FILE && resultCode == Activity.RESULT_OK) {
            data?.data?.let { uri ->
                selectedFileUri = uri
                // Get file name for display
                val cursor = contentResolver.query(uri, null, null, null, null)
                // use closes the cursor. If the query returns no row, the Uri is still stored but
                // the label is not updated. getColumnIndexOrThrow throws if the provider has no
                // DISPLAY_NAME column.
                cursor?.use { c ->
                    if (c.moveToFirst()) {
                        val nameIndex = c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                        val fileName = c.getString(nameIndex)
                        tvSelectedFile.text = "Selected: $fileName"
                    }
                }
            }
        }
    }

    private fun uploadFile() {
        val uri = selectedFileUri ?: return

        pbLoading.visibility = View.VISIBLE
        btnUploadCsv.isEnabled = false
        btnChooseFile.isEnabled = false

        // Create a temp file from URI to send via Retrofit
        val tempFile = File(cacheDir, "upload_schools.csv")

        // Copy stream to temp file
        contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(tempFile).use { output ->
                input.copyTo(output)
            }
        }

        val requestFile = tempFile.asRequestBody("text/csv".toMediaTypeOrNull())
        // The server receives the field "csv_file" named upload_schools.csv, whatever the picked
        // file was called.
        val body = MultipartBody.Part.createFormData("csv_file", tempFile.name, requestFile)
        // A plain-text part with the value "true", passed as the first argument to uploadSchools.
        val apiPart = "true".toRequestBody("text/plain".toMediaTypeOrNull())

        // enqueue runs the call asynchronously, and Retrofit on Android delivers callbacks on the
        // main thread, so views are updated here directly.
        ApiClient.instance.uploadSchools(apiPart, body).enqueue(object : Callback<CommonResponse> {
            override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                pbLoading.visibility = View.GONE
                btnUploadCsv.isEnabled = true
                btnChooseFile.isEnabled = true

                // isSuccessful means an HTTP 2xx status. The server's message is shown if the body
                // has one; otherwise the default text is used.
                if (response.isSuccessful) {
                    val msg = response.body()?.message ?: "Schools uploaded successfully"
                    Toast.makeText(this@BulkUploadActivity, msg, Toast.LENGTH_LONG).show()
                    // Reset UI
                    tvSelectedFile.text = "No file chosen"
                    selectedFileUri = null
                } else {
                    // A non-2xx response keeps the selection, so the user can retry without
                    // picking again.
                    Toast.makeText(this@BulkUploadActivity, "Upload Failed", Toast.LENGTH_LONG).show()
                }
            }

            // Called for network or I/O errors and for response conversion failures. The selection
            // is kept here too.
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                pbLoading.visibility = View.GONE
                btnUploadCsv.isEnabled = true
                btnChooseFile.isEnabled = true
                Toast.makeText(this@BulkUploadActivity, "Network Error: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }
}
