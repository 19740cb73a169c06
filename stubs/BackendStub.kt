/*
 * Stand-in for the app's backend server, which can't be had here. A MockWebServer listens where the
 * app's base_url setting points (port 8080 of this machine), and this dispatcher does the work of
 * the three calls that ApiService makes, on what it receives. Its data lives in memory while it runs.
 */
package com.quaretec.payandlock.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class BackendStub : Dispatcher() {
    val server = MockWebServer().also { it.dispatcher = this }

    /** The new password of each email. */
    val passwords = HashMap<String, String>()

    /** The first IMEI numbers of the customers each dealer added: each used one of its keys. */
    private val customers = HashMap<String, MutableList<String>>()

    private val customerFields =
        listOf("Name", "Email", "Mobile", "AlternateMobile", "FirstIMEINumber", "SecondIMEINumber", "DealerId")

    fun start() = server.start(8080)

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        return when {
            path == "/api/Account/ChangePassword" -> changePassword(request)
            path == "/api/Customer/AddCustomer" -> addCustomer(request)
            path.startsWith("/api/Dealer/GetDealerKeyHistory/") -> keyHistory(path.substringAfterLast('/'))
            else -> failure(404, "No such call: $path")
        }
    }

    private fun changePassword(request: RecordedRequest): MockResponse {
        val body = Gson().fromJson(request.body.clone().readUtf8(), JsonObject::class.java)
        val email = body?.get("email")?.asString.orEmpty()
        val password = body?.get("password")?.asString.orEmpty()
        if (email.isBlank() || password.isBlank()) return failure(400, "An email and a password are required")
        passwords[email] = password
        return success("The password of $email has been changed")
    }

    private fun addCustomer(request: RecordedRequest): MockResponse {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: return failure(400, "A multipart body is required")
        val fields = HashMap<String, String>()
        var fileName: String? = null
        MultipartReader(request.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                if (name == "ProfilePic") {
                    fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                } else if (name != null) {
                    fields[name] = part.body.readUtf8()
                }
            }
        }
        customerFields.firstOrNull { fields[it].isNullOrBlank() }?.let { return failure(400, "$it is required") }
        if (fileName.isNullOrBlank()) return failure(400, "ProfilePic needs a file")
        val imei = fields.getValue("FirstIMEINumber")
        if (customers.values.any { imei in it }) return failure(409, "IMEI number $imei is already registered")
        customers.getOrPut(fields.getValue("DealerId")) { mutableListOf() } += imei
        return success("Customer ${fields["Name"]} has been added")
    }

    private fun keyHistory(dealerId: String): MockResponse {
        val used = customers[dealerId]?.size ?: return failure(404, "Dealer $dealerId has used no keys")
        return success("Dealer $dealerId has used $used keys")
    }

    private fun success(message: String) = MockResponse()
        .setHeader("Content-Type", "application/json")
        .setBody(JsonObject().apply { addProperty("isSuccess", true); addProperty("message", message) }.toString())

    private fun failure(code: Int, error: String) = MockResponse().setResponseCode(code).setBody(error)
}
