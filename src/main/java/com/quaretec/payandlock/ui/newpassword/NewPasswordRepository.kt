/*
 * forgotPassword passes the NewPasswordRequest as-is to ApiService.passChangeRequest and returns
 * the Retrofit Response, leaving status and body checks to the caller.
 */
package com.quaretec.payandlock.ui.newpassword

import com.quaretec.payandlock.api.ApiService
import com.quaretec.payandlock.model.newpass.NewPasswordRequest
import com.quaretec.payandlock.model.newpass.NewPasswordResponse
import javax.inject.Inject
import retrofit2.Response

class NewPasswordRepository @Inject constructor(private val apiService: ApiService) {
    suspend fun forgotPassword(
        request: NewPasswordRequest
    ): Response<NewPasswordResponse> {
        return apiService.passChangeRequest(
            request
        )
    }
}
