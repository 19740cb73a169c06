/*
 * Base for the Robolectric tests: each test gets a BackendStub listening on port 8080 and a
 * MainActivity started from the launcher intent, and the server shuts down after the test.
 * Retrofit replies arrive on OkHttp threads, so tests use waitUntil to let their posted results
 * reach the main looper.
 */
package com.quaretec.payandlock

import android.os.Looper
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.quaretec.payandlock.stubs.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the backend stand-in and the app from its launcher entry, as Android does. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val backend = BackendStub()
    protected lateinit var activity: MainActivity

    protected val navController: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    @Before
    fun startApp() {
        backend.start()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // Fails the test if the manifest's launcher entry is not MainActivity.
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @After
    fun stopBackend() = backend.server.shutdown()

    /** Runs the main looper until the condition holds, while the backend answers on its own threads. */
    protected fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            // Robolectric's paused main looper does not run queued work by itself, so each pass
            // drains it to deliver posted LiveData values.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
