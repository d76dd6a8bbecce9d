/*
 * Admin screen for bulk student data. The download half opens server pages for a school code
 * through an ACTION_VIEW intent, and the upload half lets the user pick an .xlsx file and posts it
 * with a school code through ApiClient. The picker result in onActivityResult sets selectedFileUri
 * and the shown file name, and the upload button checks both the code and that URI before
 * uploadFile runs. uploadFile copies the picked content into a cache file, sends a multipart
 * request, and keeps the upload and chooser buttons disabled until a callback re-enables them.
 */
package com.example.upalashitha_admin

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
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

class BulkDownloadActivity : BaseActivity() {

    private lateinit var etDownloadSchoolCode: EditText
    private lateinit var btnDownloadCsv: Button
    private lateinit var btnIdGenerator: Button

    private lateinit var etUploadSchoolCode: EditText
    private lateinit var btnChooseFile: Button
    private lateinit var tvSelectedFile: TextView
    private lateinit var btnUploadExcel: Button
    private lateinit var pbLoading: ProgressBar

    /**
     * Set only by onActivityResult and cleared after a successful upload; the upload button will
     * not proceed while it is null.
     */
    private var selectedFileUri: Uri? = null
    /**
     * Request code matched in onActivityResult to pick out the Excel picker's result.
     */
    private val PICK_EXCEL_FILE = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bulk_download)

        // Download Section
        etDownloadSchoolCode = findViewById(R.id.etDownloadSchoolCode)
        btnDownloadCsv = findViewById(R.id.btnDownloadCsv)
        btnIdGenerator = findViewById(R.id.btnIdGenerator)

        // Upload Section
        etUploadSchoolCode = findViewById(R.id.etUploadSchoolCode)
        btnChooseFile = findViewById(R.id.btnChooseFile)
        tvSelectedFile = findViewById(R.id.tvSelectedFile)
        btnUploadExcel = findViewById(R.id.btnUploadExcel)
        pbLoading = findViewById(R.id.pbLoading)

        // 1. Download CSV Click (Links to PHP endpoint)
        btnDownloadCsv.setOnClickListener {
            val schoolCode = etDownloadSchoolCode.text.toString().trim()
            if (schoolCode.isEmpty()) {
                Toast.makeText(this, "Please enter School Code", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Link to the PHP endpoint
            val downloadUrl = "https://idcards.example/cards/bulk_download_students.php?school=${Uri.encode(schoolCode)}"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
            startActivity(intent)
            
            Toast.makeText(this, "Starting download...", Toast.LENGTH_SHORT).show()
        }
        
        // 2. ID Generator Click (Links to idcardindex.php in cards folder)
        btnIdGenerator.setOnClickListener {
            val schoolCode = etDownloadSchoolCode.text.toString().trim()
            // Unlike the CSV download, an empty code is allowed here; the page is then opened
            // without the school parameter.
            val generatorUrl = if (schoolCode.isNotEmpty()) {
                "https://idcards.example/cards/idcardindex.php?school=${Uri.encode(schoolCode)}"
            } else {
                "https://idcards.example/cards/idcardindex.php"
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(generatorUrl))
            startActivity(intent)
        }

        // 3. File Picker
        btnChooseFile.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            // The MIME type limits the picker to .xlsx files, and CATEGORY_OPENABLE asks for
            // content that can be opened as a stream, which uploadFile needs.
            intent.type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" 
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            
            val chooser = Intent.createChooser(intent, "Select Excel File")
            startActivityForResult(chooser, PICK_EXCEL_FILE)
        }

        // 4. Upload Click
        btnUploadExcel.setOnClickListener {
            val schoolCode = etUploadSchoolCode.text.toString().trim()
            if (schoolCode.isEmpty()) {
                Toast.makeText(this, "Please enter School Code for upload", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (selectedFileUri == null) {
                Toast.makeText(this, "Please choose an Excel file first", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            uploadFile(schoolCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result with no data leaves the earlier selection and its label
        // unchanged.
        if (requestCode == PICK_EXCEL_FILE && resultCode == RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                selectedFileUri = uri
                // Get file name using Cursor
                val cursor = contentResolver.query(uri, null, null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        // getColumnIndexOrThrow throws if the provider has no DISPLAY_NAME column;
                        // if the cursor is null or empty, the URI is still stored but the label
                        // keeps its old text.
                        val nameIndex = it.getColumnIndexOrThrow(android.provider.OpenableColumns.DISPLAY_NAME)
                        val name = it.getString(nameIndex)
                        tvSelectedFile.text = "Selected: $name"
                    }
                }
            }
        }
    }

    private fun uploadFile(schoolCode: String) {
        // Returns before any UI change if no file is selected, matching the click handler's check.
        val uri = selectedFileUri ?: return

        // Show loading
        pbLoading.visibility = View.VISIBLE
        btnUploadExcel.isEnabled = false
        btnChooseFile.isEnabled = false

        // Convert URI to File
        val tempFile = File(cacheDir, "upload_excel.xlsx")
        // The content is copied to a real file because asRequestBody takes a File; this copy runs
        // on the calling thread before the request is queued.
        val inputStream = contentResolver.openInputStream(uri)
        inputStream?.use { input ->
            FileOutputStream(tempFile).use { output ->
                input.copyTo(output)
            }
        }

        // Prepare Parts
        val requestFile = tempFile.asRequestBody("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".toMediaTypeOrNull())
        // Sends the file under the form field "excel", using the cache file's name.
        val body = MultipartBody.Part.createFormData("excel", tempFile.name, requestFile)
        // The literal "true" and the school code go as plain-text parts, in the argument order
        // uploadStudents takes.
        val apiPart = "true".toRequestBody("text/plain".toMediaTypeOrNull())
        val schoolPart = schoolCode.toRequestBody("text/plain".toMediaTypeOrNull())

        // Call API
        val call = ApiClient.instance.uploadStudents(apiPart, schoolPart, body)
        // Retrofit on Android delivers these callbacks on the main thread, so they can update
        // views directly.
        call.enqueue(object : Callback<CommonResponse> {
            override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                pbLoading.visibility = View.GONE
                btnUploadExcel.isEnabled = true
                btnChooseFile.isEnabled = true

                // isSuccessful covers only HTTP 2xx; the body's message is shown if present,
                // otherwise a default text.
                if (response.isSuccessful) {
                    val msg = response.body()?.message ?: "Upload success"
                    Toast.makeText(this@BulkDownloadActivity, msg, Toast.LENGTH_LONG).show()
                    // Reset
                    tvSelectedFile.text = "No file chosen"
                    // Clearing the URI forces a new pick before the next upload.
                    selectedFileUri = null
                    etUploadSchoolCode.text.clear()
                } else {
                    Toast.makeText(this@BulkDownloadActivity, "Upload Failed", Toast.LENGTH_LONG).show()
                }
            }

            // Network and response-conversion errors arrive here; the buttons are re-enabled as in
            // onResponse, and the selection is kept, so the user can retry with the same file.
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                pbLoading.visibility = View.GONE
                btnUploadExcel.isEnabled = true
                btnChooseFile.isEnabled = true
                Toast.makeText(this@BulkDownloadActivity, "Network Error: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }
}
