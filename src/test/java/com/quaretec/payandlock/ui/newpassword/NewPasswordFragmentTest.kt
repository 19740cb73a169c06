package com.quaretec.payandlock.ui.newpassword

import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import com.quaretec.payandlock.AppTest
import com.quaretec.payandlock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NewPasswordFragmentTest : AppTest() {
    private val password get() = activity.requireViewById<EditText>(R.id.password_edit)
    private val cnfPassword get() = activity.requireViewById<EditText>(R.id.cnf_password_edit)

    @Test
    fun startsOnTheNewPasswordScreen() {
        assertEquals(R.id.newPasswordFragment, navController.currentDestination!!.id)
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
        assertTrue(cnfPassword.transformationMethod is PasswordTransformationMethod)
    }
}
