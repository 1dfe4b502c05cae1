/*
 * Exposes an optional app update to the UI: creation launches one checker call in viewModelScope,
 * whose result fills a read-only StateFlow that starts as null, and dismiss sets it back to null.
 */
package com.wellezo.presentation.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellezo.data.update.AppUpdateChecker
import com.wellezo.data.update.AvailableAppUpdate
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AppUpdateViewModel @Inject constructor(
    private val appUpdateChecker: AppUpdateChecker,
) : ViewModel() {

    private val _availableUpdate = MutableStateFlow<AvailableAppUpdate?>(null)
    val availableUpdate: StateFlow<AvailableAppUpdate?> = _availableUpdate.asStateFlow()

    init {
        viewModelScope.launch {
            _availableUpdate.value = appUpdateChecker.checkOncePerSession()
        }
    }

    /** Clears the available update. */
    fun dismiss() {
        // Nothing re-runs the check afterwards, so a dismissed update stays hidden for this
        // ViewModel's lifetime.
        _availableUpdate.value = null
    }
}
