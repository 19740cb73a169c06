/*
 * Its two suspend methods must be called from a coroutine; I/O failures reach the caller as
 * exceptions, while HTTP error statuses come back inside the Response.
 */
package com.quaretec.payandlock.ui.addcustomer

import com.quaretec.payandlock.api.ApiService
import com.quaretec.payandlock.model.addcustomer.AddCustomerResponseModel
import com.quaretec.payandlock.model.dealerkey.DealerKeyResponseModel
import javax.inject.Inject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Thin pass-through to ApiService with no error handling of its own.
 */
class AddCustomerRepository @Inject constructor(private val apiService: ApiService) {
    suspend fun addCustomer(
        firstIMEINumber: RequestBody,
        profilePic: MultipartBody.Part,
        mobile: RequestBody,
        secondIMEINumber: RequestBody,
        name: RequestBody,
        dealerid: RequestBody,
        alternateMobile: RequestBody,
        email: RequestBody
    ): Response<AddCustomerResponseModel> {
        // Every field is a RequestBody, so the compiler cannot catch two swapped arguments; the
        // order here has to match ApiService.addCustomer.
        return apiService.addCustomer(
            firstIMEINumber, profilePic, mobile, secondIMEINumber, name, dealerid, alternateMobile, email
        )
    }

    suspend fun getDealerKeyResponse(id: String): Response<DealerKeyResponseModel> {
        return apiService.getDealerKeyResponse(id)
    }
}
