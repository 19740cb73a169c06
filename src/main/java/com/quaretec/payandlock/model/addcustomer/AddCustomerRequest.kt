/*
 * The customer form's seven text fields, checked and uploaded by AddCustomerViewModel.
 */
package com.quaretec.payandlock.model.addcustomer

data class AddCustomerRequest(
    val firstIMEINumber: String,
    val secondIMEINumber: String,
    val name: String,
    val dealerid: String,
    val alternateMobile: String,
    val mobile: String,
    val email: String
)
