/*
 * Holds navigation factories for this screen: its one method wraps the
 * newPassword-to-loginWithSocial action id with no arguments.
 */
package com.quaretec.payandlock.ui.newpassword

import androidx.annotation.CheckResult
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NewPasswordFragmentDirections private constructor() {
  companion object {
    @CheckResult
    fun actionNewPasswordFragmentToLoginWithSocial(): NavDirections =
        ActionOnlyNavDirections(com.quaretec.payandlock.R.id.action_newPasswordFragment_to_loginWithSocial)
  }
}
