/*
 * The success flag and message that ChangePassword replies with.
 */
package com.quaretec.payandlock.model.newpass

data class NewPasswordResponse(val isSuccess: Boolean, val message: String)
