/*
 * Collects a new customer's details, checks them on the device, and uploads them with a profile
 * image as a multipart form. It also fetches dealer key data by id. Each network call runs in
 * viewModelScope and reports through its own LiveData: a loading state first, then a success,
 * error or no-network state, each wrapped in Event. validateInput is synchronous and publishes one
 * ValidationResult. addCustomer never calls validateInput itself, so it uploads whatever data it
 * is given.
 */
package com.quaretec.payandlock.ui.addcustomer

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaretec.payandlock.R
import com.quaretec.payandlock.livedata.Event
import com.quaretec.payandlock.livedata.Resource
import com.quaretec.payandlock.model.addcustomer.AddCustomerRequest
import com.quaretec.payandlock.model.addcustomer.AddCustomerResponseModel
import com.quaretec.payandlock.model.dealerkey.DealerKeyResponseModel
import com.quaretec.payandlock.utils.NetworkHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Hilt builds this with the repository and NetworkHelper. Work launched in viewModelScope is
 * cancelled when the ViewModel is cleared, so a pending upload stops with it.
 */
@HiltViewModel
class AddCustomerViewModel @Inject constructor(
    private val repository: AddCustomerRepository,
    private val networkHelper: NetworkHelper
) : ViewModel() {

    // LiveData for add customer response
    private val _addCustomerLiveData: MutableLiveData<Event<Resource<AddCustomerResponseModel>>> =
        MutableLiveData()
    /**
     * Read-only view of the add-customer stream, which only this class posts to. Because postValue
     * is used, a loading state and a quick result posted before the main thread runs may reach
     * observers as the result alone.
     */
    val addCustomerLiveData: LiveData<Event<Resource<AddCustomerResponseModel>>> = _addCustomerLiveData

    // LiveData for get dealer response
    private val _getDealerKeyData: MutableLiveData<Event<Resource<DealerKeyResponseModel>>> =
        MutableLiveData()
    /**
     * Dealer key stream, filled only by getDealerKeyData in the same loading-then-result order as
     * addCustomerLiveData.
     */
    val getDealerKeyData: LiveData<Event<Resource<DealerKeyResponseModel>>> = _getDealerKeyData

    /**
     * Set with value rather than postValue, so validateInput must run on the main thread; each
     * call replaces the previous result.
     */
    private val _validationResult = MutableLiveData<ValidationResult>()
    val validationResult: LiveData<ValidationResult> = _validationResult


    /**
     * All form parts are built before the timeout block. An exception raised while building them
     * skips the loading state and goes straight to the catch, which posts a code 500 error.
     */
    fun addCustomer(data: AddCustomerRequest, imageFile: File) {
        viewModelScope.launch {
            try {
                // Convert AddCustomerRequest fields to RequestBody
                val firstIMEINumber =
                    data.firstIMEINumber.toPlainRequestBody()
                val secondIMEINumber =
                    data.secondIMEINumber.toPlainRequestBody()
                val name=
                    data.name.toPlainRequestBody()
                val dealerid=
                    data.dealerid.toPlainRequestBody()
                val alternateMobile=
                    data.alternateMobile.toPlainRequestBody()
                val mobile=
                    data.mobile.toPlainRequestBody()
                val email=
                    data.email.toPlainRequestBody()



                // Create RequestBody from file
                val requestFile = imageFile.asRequestBody("image/*".toMediaTypeOrNull())

                // Create MultipartBody.Part using file name as well
                val profilePic = MultipartBody.Part.createFormData(
                    "ProfilePic", // Backend expects "ProfilePic" for the file field
                    imageFile.name,  // File name
                    requestFile // Request body of the file
                )

                // 3000 * 1000 milliseconds is 3,000,000 ms, which is 50 minutes. On expiry
                // withTimeout throws TimeoutCancellationException, which is an Exception, so the
                // catch below reports it as code 500.
                withTimeout(3000 * 1000) {
                    // Loading is posted only once the coroutine reaches the timeout block, after
                    // the parts exist.
                    _addCustomerLiveData.postValue(
                        Event(
                            Resource.loading(
                                data = null,
                                url = "/api/Customer/AddCustomer"
                            )
                        )
                    )

                    // When offline no request is made. The result is a requiredResource carrying
                    // the no-network string id instead of an error code.
                    if (networkHelper.isNetworkConnected()) {
                        // The first four arguments are positional, so their order must match the
                        // repository's parameter order; the rest are passed by name.
                        val response = repository.addCustomer(
                            firstIMEINumber,
                            profilePic,
                            mobile,
                            secondIMEINumber,
                            name = name,
                            dealerid=dealerid,
                            alternateMobile=alternateMobile,
                            email=email
                        )


                        // Success needs both a 2xx status and a non-null parsed body. A 2xx
                        // response with an empty body falls into the error branch.
                        if (response.isSuccessful && response.body() != null) {
                            _addCustomerLiveData.postValue(
                                Event(
                                    Resource.success(
                                        data = response.body(),
                                        url = "/api/Customer/AddCustomer"
                                    )
                                )
                            )
                        } else {
                            // errorBody()!! throws when there is no error body, for example on a
                            // 2xx response whose body was null. That exception is caught below and
                            // becomes the code 500 error. string() consumes the body, so it can be
                            // read only once.
                            _addCustomerLiveData.postValue(
                                Event(
                                    Resource.error(
                                        code = response.code(),
                                        error = response.errorBody()!!.string(),
                                        data = null,
                                        url = "/api/Customer/AddCustomer"
                                    )
                                )
                            )
                        }
                    } else {
                        _addCustomerLiveData.postValue(
                            Event(
                                Resource.requiredResource(
                                    message = R.string.err_no_network_available,
                                    url = "/api/Customer/AddCustomer"
                                )
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // Every exception inside the coroutine, including a timeout or a missing error
                // body, posts code 500 with an empty error string. The exception itself is not
                // included in the state.
                _addCustomerLiveData.postValue(
                    Event(
                        Resource.error(
                            code = 500,
                            error = "",
                            data = null,
                            url = "/api/Customer/AddCustomer"
                        )
                    )
                )
            }
        }
    }




    /**
     * Same flow as addCustomer for a single id: loading, then a success, error, no-network or code
     * 500 state on getDealerKeyData.
     */
    fun getDealerKeyData(id: String) {
        viewModelScope.launch {
            try {
                // Same 50-minute limit as addCustomer; expiry is caught as an Exception and posted
                // as code 500.
                withTimeout(3000 * 1000) {
                    _getDealerKeyData.postValue(
                        Event(
                            Resource.loading(
                                data = null,
                                url = "/api/DealerContactUs/GetDealercontactdetails/{id}"
                            )
                        )
                    )
                    if (networkHelper.isNetworkConnected()) {
                        // The id is passed to the repository unchanged, with no check here.
                        val response = repository.getDealerKeyResponse(id)
                        // As in addCustomer, a 2xx response without a body is treated as an error.
                        if (response.isSuccessful && response.body() != null) {
                            _getDealerKeyData.postValue(
                                Event(
                                    Resource.success(
                                        data = response.body(),
                                        url = "/api/Dealer/GetDealerKeyHistory{id}"
                                    )
                                )
                            )
                        } else {
                            // A null error body gives the text "null" instead of throwing.
                            _getDealerKeyData.postValue(
                                Event(
                                    Resource.error(
                                        code = response.code(),
                                        error = response.errorBody()?.string().toString(),
                                        data = null,
                                        url = "/api/Dealer/GetDealerKeyHistory{id}"
                                    )
                                )
                            )
                        }
                    } else {
                        // No request is made when offline; the no-network string id is posted
                        // instead.
                        _getDealerKeyData.postValue(
                            Event(
                                Resource.requiredResource(
                                    message = R.string.err_no_network_available,
                                    url = "/api/Dealer/GetDealerKeyHistory{id}"
                                )
                            )
                        )
                    }
                }
            }catch (e:Exception){
                // Timeouts and repository exceptions alike end here as code 500 with empty error
                // text.
                _getDealerKeyData.postValue(
                    Event(
                        Resource.error(
                            code = 500,
                            error = "",
                            data = null,
                            url = "/api/Dealer/GetDealerKeyHistory{id}"
                        )
                    )
                )
            }
        }
    }



    /**
     * Checks run top to bottom, and the first failing one sets the result, so only one message is
     * published per call. Example: name "Al" with a bad email yields NameError(err_name_length),
     * because length 2 < 3 is hit before any email check.
     */
    fun validateInput(addCustomerRequest: AddCustomerRequest) {
        when {

            addCustomerRequest.name.isEmpty() -> _validationResult.value =ValidationResult.NameError(R.string.err_name_empty)
            addCustomerRequest.name.length<3 -> _validationResult.value =ValidationResult.NameError(R.string.err_name_length)
            addCustomerRequest.email.isEmpty() -> _validationResult.value =ValidationResult.EmailError(R.string.err_email_empty)
            // Reached only when the email is non-empty, so an empty email reports err_email_empty
            // rather than the format message.
            !Patterns.EMAIL_ADDRESS.matcher(addCustomerRequest.email).matches() ->_validationResult.value=ValidationResult.EmailError(R.string.err_email_invalid)
            addCustomerRequest.mobile.isEmpty() -> _validationResult.value =ValidationResult.PhoneError(R.string.err_customer_ph_empty)
            // Exactly 10 characters are required. For example, "+919876543210" has 13 characters
            // and fails here with err_customer_ph_corr_empty.
            addCustomerRequest.mobile.length!=10 -> _validationResult.value =ValidationResult.PhoneError(R.string.err_customer_ph_corr_empty)
            addCustomerRequest.alternateMobile.isEmpty() -> _validationResult.value =ValidationResult.PhoneError(R.string.err_customer_alt_ph_empty)
            addCustomerRequest.alternateMobile.length!=10 -> _validationResult.value =ValidationResult.PhoneError(R.string.err_customer_alt_ph_corr_empty)
            // Patterns.PHONE is applied only to mobile, and only after both numbers pass their
            // length checks; alternateMobile gets the length check alone.
            !Patterns.PHONE.matcher(addCustomerRequest.mobile).matches() ->_validationResult.value=ValidationResult.PhoneError(R.string.err_customer_ph_corr_empty)
            addCustomerRequest.firstIMEINumber.isEmpty() -> _validationResult.value =ValidationResult.FirstEmiError(R.string.err_first_imei_empty)
            // IMEI values must be exactly 15 characters, but the characters are not checked for
            // digits, so any 15 characters pass. Both IMEI length failures are reported as
            // PhoneError, so they differ only by their string id.
            addCustomerRequest.firstIMEINumber.length!=15 ->_validationResult.value=ValidationResult.PhoneError(R.string.imei_1_not_valid_length)
            addCustomerRequest.secondIMEINumber.isEmpty() -> _validationResult.value =ValidationResult.SecondEmiError(R.string.err_second_imei_empty)
            addCustomerRequest.secondIMEINumber.length!=15 -> _validationResult.value =ValidationResult.PhoneError(R.string.imei_2_not_valid_length)

            else -> _validationResult.value = ValidationResult.Success
        }
    }




  /**
   * Each failure case carries a string resource id for its message, and Success carries nothing.
   */
  sealed class ValidationResult {
        data object Success : ValidationResult()
        data class NameError(val message: Int) : ValidationResult()
        data class LoanAccError(val message: Int) : ValidationResult()
        data class EmailError(val message: Int) : ValidationResult()
        data class PhoneError(val message: Int) : ValidationResult()
        data class FirstEmiError(val message: Int) : ValidationResult()
        data class SecondEmiError(val message: Int) : ValidationResult()
    }



    /**
     * Wraps a field as a text/plain part, so the string goes out as raw UTF-8 text rather than
     * JSON, without surrounding quotes. Being a member extension, it is callable only where this
     * ViewModel is the receiver in scope.
     */
    fun String.toPlainRequestBody(): RequestBody {
        return toRequestBody("text/plain".toMediaTypeOrNull())
    }

}
