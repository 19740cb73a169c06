/*
 * One call shows a short-duration toast of the message from any Context.
 */
package com.quaretec.payandlock.utils

import android.content.Context
import android.widget.Toast

object Alert {
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
