/*
 * Binds the network connectivity interface to its Android implementation, with one shared instance
 * for the whole app component.
 */
package com.wellezo.di

import com.wellezo.data.network.AndroidNetworkConnectivity
import com.wellezo.domain.network.NetworkConnectivity

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class NetworkModule {

    /**
     * Hilt must be able to build AndroidNetworkConnectivity for this binding to resolve.
     */
    @Binds
    @Singleton
    abstract fun bindNetworkConnectivity(
        impl: AndroidNetworkConnectivity,
    ): NetworkConnectivity
}
