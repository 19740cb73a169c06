/*
 * Screen where the user types and confirms a new password and submits it. Tapping the update
 * button hands both fields to the view model for validation, and the ValidationResult comes back
 * through an observer: an error shows a toast, while Success builds a NewPasswordRequest with the
 * session email and asks the view model to send it. The reply arrives through a second observer as
 * a Resource, and its status drives the progress dialog, a toast, and on success a move to the
 * social login destination. Each password field also has a touch listener that toggles masking
 * through its eye icon, with its own visibility flag.
 */
package com.quaretec.payandlock.ui.newpassword

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.quaretec.payandlock.R
import com.quaretec.payandlock.databinding.FragmentNewpasswordBinding
import com.quaretec.payandlock.livedata.EventObserver
import com.quaretec.payandlock.livedata.Resource
import com.quaretec.payandlock.model.newpass.NewPasswordRequest
import com.quaretec.payandlock.model.newpass.NewPasswordResponse
import com.quaretec.payandlock.ui.otpverify.OtpVerifyFragment
import com.quaretec.payandlock.utils.Alert
import com.quaretec.payandlock.utils.ShowProgressDialog
import com.quaretec.payandlock.utils.Status
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class NewPasswordFragment : Hilt_NewPasswordFragment() {
    /**
     * Backing field for the view binding, set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: FragmentNewpasswordBinding? = null
    /**
     * Non-null view of _binding. It is valid only from onCreateView until onDestroyView clears it, and
     * throws outside that window.
     */
    private val binding get() = _binding!!

    /**
     * Shown on LOADING and hidden on every other status in handleApiCallback.
     */
    @Inject
    lateinit var showProgressDialog: ShowProgressDialog
    /**
     * Visibility flags for the two fields. They start false, so the first tap on an eye icon takes
     * the show branch.
     */
    private var passwordVisible = false
    private var cnfPasswordVisible = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not here.
        _binding = FragmentNewpasswordBinding.inflate(inflater, container, false)
        // Both setup calls go through binding, so they must run after _binding is assigned.
        setOnCLickListener()
        setObserver()
        return binding.root
    }

    /**
     * The delegate is lazy, so it is declared below onCreateView but is only resolved when
     * setObserver first reads it.
     */
    private val viewModel: NewPasswordViewModel by viewModels()
    private fun setObserver() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, which
        // matches the window in which binding is valid.
        viewModel.validationResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is NewPasswordViewModel.ValidationResult.PasswordError -> {
                    Alert.showToast(
                        requireActivity(),
                        getString(result.message)
                    )
                }

                is NewPasswordViewModel.ValidationResult.CnfPasswordError -> {
                    Alert.showToast(
                        requireActivity(),
                        getString(result.message)
                    )
                }

                NewPasswordViewModel.ValidationResult.Success -> {
                    // The password is read from the field when Success arrives, not when the
                    // button was pressed. The email comes from OtpVerifyFragment.UserSession.
                    val newPasswordRequest = NewPasswordRequest(
                        OtpVerifyFragment.UserSession.email,
                        binding.passwordEdit.text.toString()
                    )
                    viewModel.getNewPasswordResponse(newPasswordRequest)
                }
            }
        }
        // Observe response and update stuff
        viewModel.forgotPasswordLiveData.observe(viewLifecycleOwner, EventObserver {
            handleApiCallback(it)
        })
    }

    /**
     * Maps the Resource status onto the UI. When SUCCESS carries isSuccess false, it only hides
     * the dialog, and ERROR likewise shows nothing further.
     */
    private fun handleApiCallback(apiResponse: Resource<*>) {
        when (apiResponse.status) {
            Status.SUCCESS -> {
                showProgressDialog.hideProgress()
                // The payload is cast to NewPasswordResponse before isSuccess is checked.
                val forgotPasswordRes = (apiResponse.data as NewPasswordResponse)
                if (forgotPasswordRes.isSuccess) {
                    findNavController().navigate(R.id.action_newPasswordFragment_to_loginWithSocial)
                    Alert.showToast(
                        requireContext(),
                        forgotPasswordRes.message
                    )
                }
            }

            Status.LOADING -> {
                showProgressDialog.showProgress()
            }

            Status.ERROR -> {
                showProgressDialog.hideProgress()
            }

            Status.RESOURCE -> {
                // RESOURCE carries a string resource id rather than data, and that id is shown as
                // the toast text.
                Alert.showToast(
                    requireContext(),
                    getString(apiResponse.resourceId!!)
                )
                showProgressDialog.hideProgress()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setOnCLickListener() {
        binding.updateBtn.setOnClickListener {
            // The outcome is not returned here. It arrives later through the validationResult
            // observer in setObserver.
            viewModel.validateInput(
                binding.passwordEdit.text.toString(),
                binding.cnfPasswordEdit.text.toString()
            )
        }
        binding.backBtn.setOnClickListener { findNavController().popBackStack() }

        binding.passwordEdit.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 of compoundDrawables is the right-hand drawable, in the order left, top,
                // right, bottom.
                val drawableEnd = 2
                // A lift whose rawX falls within the icon's width of the field's right edge counts
                // as an icon tap. For example, with right 900 and an icon 60 wide, rawX of 840 or
                // more toggles.
                if (event.rawX >= (binding.passwordEdit.right - binding.passwordEdit.compoundDrawables[drawableEnd].bounds.width())) {
                    // Toggle password visibility
                    val selectionStart = binding.passwordEdit.selectionEnd

                    // The selection end is saved before the transformation method is swapped and
                    // restored afterwards, so the cursor stays where it was.
                    if (passwordVisible) {
                        // Hide password
                        binding.passwordEdit.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.svg_eye_closed,
                            0
                        )
                        binding.passwordEdit.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                        passwordVisible = false
                    } else {
                        // Show password
                        binding.passwordEdit.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.svy_open_eye,
                            0
                        )
                        binding.passwordEdit.transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                        passwordVisible = true
                    }
                    binding.passwordEdit.setSelection(selectionStart)
                    // Returning true consumes the icon tap. The false below lets any other touch
                    // reach the EditText's normal handling.
                    return@setOnTouchListener true
                }
            }
            false
        }
        // Same toggle as passwordEdit, but using cnfPasswordVisible so the two fields switch
        // independently.
        binding.cnfPasswordEdit.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val drawableEnd = 2
                if (event.rawX >= (binding.cnfPasswordEdit.right - binding.cnfPasswordEdit.compoundDrawables[drawableEnd].bounds.width())) {
                    // Toggle password visibility
                    val selectionStart = binding.cnfPasswordEdit.selectionEnd

                    if (cnfPasswordVisible) {
                        // Hide password
                        binding.cnfPasswordEdit.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.svg_eye_closed,
                            0
                        )
                        binding.cnfPasswordEdit.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                        cnfPasswordVisible = false
                    } else {
                        // Show password
                        binding.cnfPasswordEdit.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.svy_open_eye,
                            0
                        )
                        binding.cnfPasswordEdit.transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                        cnfPasswordVisible = true
                    }
                    binding.cnfPasswordEdit.setSelection(selectionStart)
                    return@setOnTouchListener true
                }
            }
            false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view. Any later access through binding
        // throws.
        _binding = null
    }
}
