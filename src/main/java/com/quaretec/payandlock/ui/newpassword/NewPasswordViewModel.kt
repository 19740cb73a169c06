/*
 * Checks the two entered passwords and sends the password change, reporting each through its own
 * LiveData. Replies are wrapped in Event so an EventObserver acts on each only once, while
 * ValidationResult is a plain value. validateInput sets its value directly, so it must run on the
 * main thread; getNewPasswordResponse posts from a coroutine.
 */
package com.quaretec.payandlock.ui.newpassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaretec.payandlock.R
import com.quaretec.payandlock.livedata.Event
import com.quaretec.payandlock.livedata.Resource
import com.quaretec.payandlock.model.newpass.NewPasswordRequest
import com.quaretec.payandlock.model.newpass.NewPasswordResponse
import com.quaretec.payandlock.utils.NetworkHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

@HiltViewModel
class NewPasswordViewModel @Inject constructor(
    private val repository: NewPasswordRepository,
    private val networkHelper: NetworkHelper
) : ViewModel() {

    private val _forgotPasswordLiveData: MutableLiveData<Event<Resource<NewPasswordResponse>>> =
        MutableLiveData()
    val forgotPasswordLiveData: LiveData<Event<Resource<NewPasswordResponse>>> = _forgotPasswordLiveData

    private val _validationResult = MutableLiveData<ValidationResult>()
    val validationResult: LiveData<ValidationResult> = _validationResult

    /**
     * The same loading, success, error and no-network flow as AddCustomerViewModel.addCustomer,
     * posted to forgotPasswordLiveData.
     */
    fun getNewPasswordResponse(request: NewPasswordRequest) {
        val url = "/api/Account/ChangePassword"
        viewModelScope.launch {
            try {
                // 3000 * 1000 ms is 3,000,000 ms, or 50 minutes; when it runs out, the
                // TimeoutCancellationException is caught below and posted as code 500.
                withTimeout(3000 * 1000) {
                    // postValue only queues the value for the main thread, and LiveData keeps just
                    // the latest of the values queued before that thread runs, so with no network
                    // observers may see only the RESOURCE event.
                    _forgotPasswordLiveData.postValue(Event(Resource.loading(data = null, url = url)))
                    if (networkHelper.isNetworkConnected()) {
                        val response = repository.forgotPassword(request)
                        if (response.isSuccessful && response.body() != null) {
                            _forgotPasswordLiveData.postValue(
                                Event(Resource.success(data = response.body(), url = url))
                            )
                        } else {
                            // Posts the status and raw error text. A 2xx reply without a body also
                            // lands here; errorBody() is null then, so the !! throws and the catch
                            // posts 500.
                            _forgotPasswordLiveData.postValue(
                                Event(
                                    Resource.error(
                                        code = response.code(),
                                        error = response.errorBody()!!.string(),
                                        data = null,
                                        url = url
                                    )
                                )
                            )
                        }
                    } else {
                        // No request is sent; the screen gets a string resource instead.
                        _forgotPasswordLiveData.postValue(
                            Event(Resource.requiredResource(message = R.string.err_no_network_available, url = url))
                        )
                    }
                }
            } catch (e: Exception) {
                // Every exception, the timeout included, posts code 500 with empty text, so these
                // cases share one code.
                _forgotPasswordLiveData.postValue(
                    Event(Resource.error(code = 500, error = "", data = null, url = url))
                )
            }
        }
    }

    /** The first failing check wins: an empty password, then an empty or differing confirmation. */
    fun validateInput(password: String, cnfPassword: String) {
        // Example: ("", "x") gives PasswordError; ("a", "") gives the empty-confirmation error;
        // ("a", "b") gives the mismatch error; ("a", "a") gives Success.
        _validationResult.value = when {
            password.isEmpty() -> ValidationResult.PasswordError(R.string.err_password_empty)
            cnfPassword.isEmpty() -> ValidationResult.CnfPasswordError(R.string.err_cnf_password_empty)
            cnfPassword != password -> ValidationResult.CnfPasswordError(R.string.err_password_not_match)
            else -> ValidationResult.Success
        }
    }

    sealed class ValidationResult {
        data object Success : ValidationResult()
        data class PasswordError(val message: Int) : ValidationResult()
        data class CnfPasswordError(val message: Int) : ValidationResult()
    }
}
