/*
 * Wraps a lifecycle owner and observer as a Compose disposable-effect result whose dispose removes
 * that observer from the owner's lifecycle.
 */
package com.wellezo.presentation.screens.paywall

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() = lifecycleOwner.lifecycle.removeObserver(observer)
}
