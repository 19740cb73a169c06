/*
 * The success flag and message of a dealer's key-history reply.
 */
package com.quaretec.payandlock.model.dealerkey

data class DealerKeyResponseModel(val isSuccess: Boolean, val message: String)
