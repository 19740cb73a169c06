/*
 * RESOURCE marks a Resource holding a string id, not a reply.
 */
package com.quaretec.payandlock.utils

enum class Status {
    SUCCESS,
    LOADING,
    ERROR,
    RESOURCE
}
