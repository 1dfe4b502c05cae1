/*
 * Picks the payment backend once per app component: an HTTP client when the trimmed build-config
 * URL passes the URL policy, otherwise an unavailable implementation; the repository
 * implementation is exposed under its interface.
 */
package com.wellezo.di

import com.wellezo.BuildConfig
import com.wellezo.data.payment.HttpPaymentBackendApi
import com.wellezo.data.payment.UnavailablePaymentBackendApi
import com.wellezo.data.repositories.PaymentRepositoryImpl
import com.wellezo.domain.payment.PaymentBackendUrlPolicy
import com.wellezo.domain.payment.backend.PaymentBackendApi
import com.wellezo.domain.repository.PaymentRepository

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

/**
 * Payment backend module: the backend API (if the URL is allowed by the policy) and the payment repository.
 */
@Module
@InstallIn(SingletonComponent::class)
object PaymentModule {

    @Provides
    @Singleton
    fun providePaymentBackendApi(): PaymentBackendApi {
        // Trimming first means the string that is checked is the same string that is used.
        val url = BuildConfig.PAYMENT_BACKEND_BASE_URL.trim()
        // The debug flag is passed in, so the policy's verdict may differ between debug and
        // release builds.
        val allowed = PaymentBackendUrlPolicy.isAllowed(url, BuildConfig.DEBUG)
        // A rejected URL never reaches the HTTP implementation.
        return if (allowed) HttpPaymentBackendApi(url) else UnavailablePaymentBackendApi()
    }

    /**
     * Returns the injected implementation unchanged, under singleton scope.
     */
    @Provides
    @Singleton
    fun providePaymentRepository(impl: PaymentRepositoryImpl): PaymentRepository = impl
}
