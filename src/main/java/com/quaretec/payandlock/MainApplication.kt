/*
 * The Hilt application, whose singleton component supplies what NetworkModule provides.
 */
package com.quaretec.payandlock

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class MainApplication : Hilt_MainApplication()
