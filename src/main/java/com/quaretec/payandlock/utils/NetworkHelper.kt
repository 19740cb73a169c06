/*
 * Reports network connectivity through the application context, so injecting it holds no activity.
 */
package com.quaretec.payandlock.utils

import android.content.Context
import android.net.ConnectivityManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class NetworkHelper @Inject constructor(@ApplicationContext private val context: Context) {
    /** Whether the device has a connected network. */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(): Boolean {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
        // A missing service or no active network counts as not connected.
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }
}
