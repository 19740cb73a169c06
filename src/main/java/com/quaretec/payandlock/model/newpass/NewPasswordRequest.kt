/*
 * The JSON body of ChangePassword, with keys email and password.
 */
package com.quaretec.payandlock.model.newpass

data class NewPasswordRequest(val email: String, val password: String)
