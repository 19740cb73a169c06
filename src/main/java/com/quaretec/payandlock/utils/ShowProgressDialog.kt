package com.quaretec.payandlock.utils

import android.app.Activity
import android.app.ProgressDialog
import javax.inject.Inject

/**
 * A progress dialog on the activity of whoever injects it.
 */
@Suppress("DEPRECATION")
class ShowProgressDialog @Inject constructor(activity: Activity) {
    private val dialog = ProgressDialog(activity).apply { setCancelable(false) }

    fun showProgress() = dialog.show()

    fun hideProgress() = dialog.dismiss()
}
