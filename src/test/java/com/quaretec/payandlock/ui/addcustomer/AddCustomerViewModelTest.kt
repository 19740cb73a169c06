/*
 * Drives AddCustomerViewModel, taken from the activity's ViewModelProvider, against a fresh
 * BackendStub for each test, so customers added in one test are not seen by another. The
 * key-history test relies on that stub counting the customers it accepted.
 */
package com.quaretec.payandlock.ui.addcustomer

import android.net.ConnectivityManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.quaretec.payandlock.AppTest
import com.quaretec.payandlock.R
import com.quaretec.payandlock.livedata.Event
import com.quaretec.payandlock.livedata.Resource
import com.quaretec.payandlock.model.addcustomer.AddCustomerRequest
import com.quaretec.payandlock.ui.addcustomer.AddCustomerViewModel.ValidationResult
import com.quaretec.payandlock.utils.Status
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AddCustomerViewModelTest : AppTest() {
    private val viewModel by lazy { ViewModelProvider(activity)[AddCustomerViewModel::class.java] }
    private val request = AddCustomerRequest(
        "356938035643809", "356938035643817", "Asha Rao", "D7", "9123456780", "9876543210", "asha@example.com"
    )
    /**
     * Three bytes suffice: BackendStub only checks that the picture part has a filename.
     */
    private val picture by lazy { File.createTempFile("pic", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) } }

    /** The results that follow loading, as an observer of the live data gets them. */
    private fun <T> results(liveData: LiveData<Event<Resource<T>>>) = mutableListOf<Resource<T>>().also { list ->
        liveData.observeForever { event -> event.getContentIfNotHandled()?.takeIf { it.status != Status.LOADING }?.let(list::add) }
    }

    @Test
    fun validateInputPostsTheFirstFailingRule() {
        // Each row breaks one rule. The row that blanks both name and email expects the name
        // error, so name is checked before email. Both mobile rows, five digits and ten characters
        // with letters, expect the same phone error.
        for ((input, expected) in listOf(
            request to ValidationResult.Success,
            request.copy(name = "", email = "") to ValidationResult.NameError(R.string.err_name_empty),
            request.copy(name = "As") to ValidationResult.NameError(R.string.err_name_length),
            request.copy(email = "asha.example.com") to ValidationResult.EmailError(R.string.err_email_invalid),
            request.copy(mobile = "98765") to ValidationResult.PhoneError(R.string.err_customer_ph_corr_empty),
            request.copy(mobile = "98765abcde") to ValidationResult.PhoneError(R.string.err_customer_ph_corr_empty),
            request.copy(secondIMEINumber = "") to ValidationResult.SecondEmiError(R.string.err_second_imei_empty)
        )) {
            viewModel.validateInput(input)
            assertEquals(expected, viewModel.validationResult.value)
        }
    }

    @Test
    fun addCustomerSendsEveryFieldAndThePicture() {
        val results = results(viewModel.addCustomerLiveData)
        viewModel.addCustomer(request, picture)
        // results drops loading events, so size 1 means the first reply has arrived.
        waitUntil { results.size == 1 }
        assertEquals(Status.SUCCESS, results[0].status)
        assertEquals("Customer Asha Rao has been added", results[0].data!!.message)
        val body = backend.server.takeRequest().body.readUtf8()
        // Expects exactly seven text/plain parts, one per request field.
        assertEquals(7, Regex("Content-Type: text/plain").findAll(body).count())
        assertTrue("name=\"ProfilePic\"; filename=\"${picture.name}\"" in body)

        // Same first IMEI under another name: BackendStub answers 409, and its plain-text body
        // becomes the error field.
        viewModel.addCustomer(request.copy(name = "Ravi Kumar"), picture)
        waitUntil { results.size == 2 }
        assertEquals(Status.ERROR, results[1].status)
        assertEquals(409, results[1].code)
        assertEquals("IMEI number 356938035643809 is already registered", results[1].error)

        // With no active network the ViewModel answers with the no-network resource instead of
        // calling the server.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        viewModel.addCustomer(request, picture)
        waitUntil { results.size == 3 }
        assertEquals(Resource<Nothing>(Status.RESOURCE, null, "/api/Customer/AddCustomer", resourceId = R.string.err_no_network_available), results[2])
        // Only the two online calls reached the server.
        assertEquals(2, backend.server.requestCount)
    }

    @Test
    fun getDealerKeyDataGivesTheDealersKeyHistory() {
        val added = results(viewModel.addCustomerLiveData)
        val keys = results(viewModel.getDealerKeyData)
        // Adding a customer under D7 gives that dealer one used key in BackendStub.
        viewModel.addCustomer(request, picture)
        waitUntil { added.size == 1 }
        viewModel.getDealerKeyData("D7")
        waitUntil { keys.size == 1 }
        assertEquals(Status.SUCCESS, keys[0].status)
        assertEquals("Dealer D7 has used 1 keys", keys[0].data!!.message)

        // D8 added no customers, so BackendStub answers 404 with this text as the error.
        viewModel.getDealerKeyData("D8")
        waitUntil { keys.size == 2 }
        assertEquals(Status.ERROR, keys[1].status)
        assertEquals(404, keys[1].code)
        assertEquals("Dealer D8 has used no keys", keys[1].error)
    }
}
