/*
 * Gives Hilt an ApiService built by Retrofit, with Gson converting request and reply bodies to and
 * from the model classes.
 */
package com.quaretec.payandlock.di

import android.content.Context
import com.quaretec.payandlock.R
import com.quaretec.payandlock.api.ApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /** The backend's address is the base_url setting. */
    @Provides
    @Singleton
    fun provideApiService(@ApplicationContext context: Context): ApiService =
        Retrofit.Builder()
            .baseUrl(context.getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
}
