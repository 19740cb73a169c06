package com.quaretec.payandlock.ui.otpverify

/**
 * Only the session of the OTP step, whose screen belongs to the larger program.
 */
class OtpVerifyFragment {
    object UserSession {
        /** The email whose OTP was verified, set by the OTP step. */
        var email: String = ""
    }
}
