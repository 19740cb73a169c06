package com.quaretec.payandlock.livedata

/**
 * Wraps a value that is to be handled once, such as a reply that shows a toast or navigates.
 */
open class Event<out T>(private val content: T) {
    private var hasBeenHandled = false

    /** Returns the content the first time, then null. */
    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }
}
