/*
 * Gson reads the success flag and message of an AddCustomer reply.
 */
package com.quaretec.payandlock.model.addcustomer

data class AddCustomerResponseModel(val isSuccess: Boolean, val message: String)
