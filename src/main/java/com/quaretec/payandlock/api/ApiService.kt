/*
 * Declares the three backend calls as Retrofit suspend functions, which NetworkModule implements
 * against the base_url setting. Each returns a Response rather than throwing on an HTTP error
 * status, so callers check isSuccessful, code and errorBody themselves.
 */
package com.quaretec.payandlock.api

import com.quaretec.payandlock.model.addcustomer.AddCustomerResponseModel
import com.quaretec.payandlock.model.dealerkey.DealerKeyResponseModel
import com.quaretec.payandlock.model.newpass.NewPasswordRequest
import com.quaretec.payandlock.model.newpass.NewPasswordResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface ApiService {
    @POST("api/Account/ChangePassword")
    suspend fun passChangeRequest(@Body request: NewPasswordRequest): Response<NewPasswordResponse>

    @Multipart
    @POST("api/Customer/AddCustomer")
    suspend fun addCustomer(
        @Part("FirstIMEINumber") firstIMEINumber: RequestBody,
        @Part profilePic: MultipartBody.Part,
        @Part("Mobile") mobile: RequestBody,
        @Part("SecondIMEINumber") secondIMEINumber: RequestBody,
        @Part("Name") name: RequestBody,
        @Part("DealerId") dealerid: RequestBody,
        @Part("AlternateMobile") alternateMobile: RequestBody,
        @Part("Email") email: RequestBody
    ): Response<AddCustomerResponseModel>

    @GET("api/Dealer/GetDealerKeyHistory/{id}")
    suspend fun getDealerKeyResponse(@Path("id") id: String): Response<DealerKeyResponseModel>
}
