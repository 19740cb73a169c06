package com.quaretec.payandlock.livedata

import androidx.annotation.StringRes
import com.quaretec.payandlock.utils.Status

/**
 * The state of one backend call: its status, the reply on success, the code and error text on
 * error, or a string resource for RESOURCE.
 */
data class Resource<out T>(
    val status: Status,
    val data: T?,
    val url: String,
    val code: Int? = null,
    val error: String? = null,
    @StringRes val resourceId: Int? = null
) {
    companion object {
        fun <T> loading(data: T?, url: String) = Resource(Status.LOADING, data, url)

        fun <T> success(data: T?, url: String) = Resource(Status.SUCCESS, data, url)

        fun <T> error(code: Int, error: String, data: T?, url: String) =
            Resource(Status.ERROR, data, url, code, error)

        fun <T> requiredResource(@StringRes message: Int, url: String) =
            Resource<T>(Status.RESOURCE, null, url, resourceId = message)
    }
}
