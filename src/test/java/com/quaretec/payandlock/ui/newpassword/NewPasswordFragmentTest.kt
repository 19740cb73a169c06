/*
 * Drives the new-password screen through its real views in the launched activity and checks
 * toasts, the progress dialog, the current destination and what BackendStub recorded. The email
 * that is sent comes from the global OtpVerifyFragment.UserSession, so tests set it before the
 * first request.
 */
package com.quaretec.payandlock.ui.newpassword

import android.net.ConnectivityManager
import android.os.Looper
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import com.quaretec.payandlock.AppTest
import com.quaretec.payandlock.R
import com.quaretec.payandlock.ui.otpverify.OtpVerifyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class NewPasswordFragmentTest : AppTest() {
    /**
     * Found through the activity on each access, as the views belong to the fragment's layout.
     */
    private val password get() = activity.requireViewById<EditText>(R.id.password_edit)
    private val cnfPassword get() = activity.requireViewById<EditText>(R.id.cnf_password_edit)

    private fun submit(first: String, second: String) {
        password.setText(first)
        cnfPassword.setText(second)
        activity.requireViewById<Button>(R.id.update_btn).performClick()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun startsOnTheNewPasswordScreen() {
        assertEquals(R.id.newPasswordFragment, navController.currentDestination!!.id)
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
        assertTrue(cnfPassword.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun updateSendsTheNewPasswordThenGoesToLogin() {
        // This is the key under which BackendStub stores the password.
        OtpVerifyFragment.UserSession.email = "dealer@example.com"
        submit("s3cret!", "s3cret!")
        // Navigation to the login destination follows the success reply, which arrives off the
        // main thread.
        waitUntil { navController.currentDestination!!.id == R.id.loginWithSocial }
        assertEquals("s3cret!", backend.passwords["dealer@example.com"])
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The toast text is the message from BackendStub's reply.
        assertEquals("The password of dealer@example.com has been changed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedPasswordsServerErrorsAndNoNetworkStayOnTheScreen() {
        // Both refusals come from local validation and are shown as toasts with no request sent.
        submit("", "")
        assertEquals(activity.getString(R.string.err_password_empty), ShadowToast.getTextOfLatestToast())
        submit("s3cret!", "other")
        assertEquals(activity.getString(R.string.err_password_not_match), ShadowToast.getTextOfLatestToast())
        assertEquals(0, backend.server.requestCount)

        // An empty email makes BackendStub answer 400: one request is made, the dialog closes and
        // the screen stays.
        OtpVerifyFragment.UserSession.email = ""
        submit("s3cret!", "s3cret!")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        assertEquals(1, backend.server.requestCount)

        // Clearing the active network makes NetworkHelper report offline, so no request is made.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        submit("s3cret!", "s3cret!")
        // The offline result goes through postValue, so the looper must run before the toast
        // exists.
        idle()
        assertEquals(activity.getString(R.string.err_no_network_available), ShadowToast.getTextOfLatestToast())
        assertEquals(1, backend.server.requestCount)
        assertEquals(R.id.newPasswordFragment, navController.currentDestination!!.id)
    }

    @Test
    fun eyeIconShowsAndHidesEachPassword() {
        // Compared by constantState, since getDrawable gives a new Drawable object on each call.
        val closed = activity.getDrawable(R.drawable.svg_eye_closed)!!.constantState
        val open = activity.getDrawable(R.drawable.svy_open_eye)!!.constantState
        for (field in listOf(password, cnfPassword)) {
            // An ACTION_UP at x: x = 1 must leave the field unchanged, while field.right - 1 hits
            // the right-hand icon, which is index 2 of compoundDrawables.
            fun tap(x: Float) = field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1f, 0))
            tap(1f)
            assertTrue(field.transformationMethod is PasswordTransformationMethod)
            tap(field.right - 1f)
            assertTrue(field.transformationMethod is HideReturnsTransformationMethod)
            assertEquals(open, field.compoundDrawables[2].constantState)
            tap(field.right - 1f)
            assertTrue(field.transformationMethod is PasswordTransformationMethod)
            assertEquals(closed, field.compoundDrawables[2].constantState)
        }
    }

    @Test
    fun backReturnsToThePreviousDestination() {
        navController.navigate(R.id.loginWithSocial)
        // Stacks login under the new-password screen so back has a destination to return to.
        navController.navigate(R.id.newPasswordFragment)
        idle()
        activity.requireViewById<Button>(R.id.back_btn).performClick()
        idle()
        assertEquals(R.id.loginWithSocial, navController.currentDestination!!.id)
    }

    @Test
    fun directionsLeadToLogin() {
        // The generated Safe Args action must lead straight to the login destination.
        navController.navigate(NewPasswordFragmentDirections.actionNewPasswordFragmentToLoginWithSocial())
        assertEquals(R.id.loginWithSocial, navController.currentDestination!!.id)
    }
}
