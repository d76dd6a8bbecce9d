/*
 * Declares the admin portal's endpoints as Retrofit calls whose paths resolve against the base URL
 * in ApiClient. Each method only builds a Call, which the caller must enqueue or execute; the
 * reply is parsed into the response type named. Requests go out as a JSON body, URL-encoded form
 * fields, multipart parts or query strings, depending on each method's annotations.
 */
package com.example.upalashitha_admin.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {
    /**
     * The Gson converter turns the request object into JSON, so the keys on the wire are the
     * SerializedName values in BulkActionBody.
     */
    @POST("bulk_action.php")
    fun performBulkAction(@Body request: BulkActionBody): Call<CommonResponse>

    /**
     * Unlike the api flag elsewhere, is_app has no default, so every caller must pass it.
     */
    @FormUrlEncoded
    @POST("admin_auth.php")
    fun loginAdmin(
        @Field("is_app") isApp: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): Call<CommonResponse>

    @FormUrlEncoded
    @POST("delete_student.php")
    fun deleteStudent(
        @Field("api") api: String = "true",
        @Field("id") id: Int
    ): Call<CommonResponse>
    /**
     * In multipart calls the api flag is a RequestBody with no default, so the caller must build
     * the "true" part itself.
     */
    @Multipart
    @POST("upload_students.php")
    fun uploadStudents(
        @Part("api") api: RequestBody,
        @Part("school") schoolCode: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<CommonResponse>

    /**
     * Both search values are non-null, so an empty string is still sent as an empty parameter.
     */
    @GET("fetch_requests.php")
    fun getRequests(
        @Query("api") api: String = "true",
        @Query("school") schoolCode: String,
        @Query("q") searchQuery: String
    ): Call<RequestResponse>

    @GET("fetch_rejected_applications.php")
    fun getRejectedApps(
        @Query("api") api: String = "true"
    ): Call<RejectedAppResponse>
    /**
     * Every part is required, so an edit must resend all fields and a photo part.
     */
    @Multipart
    @POST("update_student.php")
    fun updateStudent(
        @Part("api") api: RequestBody,
        @Part("id") id: RequestBody,
        @Part("student_name") name: RequestBody,
        @Part("gender") gender: RequestBody,
        @Part("class") studentClass: RequestBody,
        @Part("section") section: RequestBody,
        @Part("sats_no") satsNo: RequestBody,
        @Part("contact_no") contactNo: RequestBody,
        @Part("status") status: RequestBody,
        @Part("medium") medium: RequestBody,
        @Part("education_type") education: RequestBody,
        @Part photo: MultipartBody.Part
    ): Call<CommonResponse>

    /**
     * The reply is parsed into RequestResponse, the same type getRequests uses.
     */
    @GET("fetch_students.php")
    fun getStudents(
        @Query("api") api: String = "true",
        @Query("school") schoolCode: String,
        @Query("sats") searchSats: String
    ): Call<RequestResponse>

    /**
     * When searchQuery is null, Retrofit leaves out the q parameter, so the default call sends
     * only api=true.
     */
    @GET("fetch_schools.php")
    fun getSchools(
        @Query("api") api: String = "true",
        @Query("q") searchQuery: String? = null
    ): Call<SchoolResponse>

    @FormUrlEncoded
    @POST("update_school.php")
    fun updateSchool(
        @Field("api") api: String = "true",
        @Field("id") id: Int,
        @Field("school_code") code: String,
        @Field("name") name: String,
        @Field("place") place: String,
        @Field("address") address: String,
        @Field("contact") contact: String,
        @Field("dept") dept: String,
        @Field("medium") medium: String
    ): Call<CommonResponse>

    @FormUrlEncoded
    @POST("delete_school.php")
    fun deleteSchool(
        @Field("api") api: String = "true",
        @Field("id") id: Int
    ): Call<CommonResponse>

    @Multipart
    @POST("upload_schools.php")
    fun uploadSchools(
        @Part("api") api: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<CommonResponse>

    @GET("fetch_stats.php")
    fun getGlobalStats(
        @Query("api") api: String = "true"
    ): Call<GlobalStatResponse>
    /**
     * With the defaults, the query is api=true&page=1&limit=50.
     */
    @GET("fetch_payments.php")
    fun getPayments(
        @Query("api") api: String = "true",
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 50 // Fetch 50 records at a time
    ): Call<PaymentResponse>
    @GET("fetch_school_stats.php")
    fun getSchoolStats(
        @Query("api") api: String = "true"
    ): Call<SchoolStatResponse>
}
