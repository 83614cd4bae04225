/*
 * Holds a pending update release for the UI. checkOnLaunch starts at most one repository check per
 * view model instance and publishes only an Available result, and dismissUpdate clears it.
 */
package ru.norvotix.messages.core.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.norvotix.messages.data.dto.AndroidReleaseDto

class AppUpdateViewModel
@Inject
constructor(
    private val appUpdateRepository: AppUpdateRepository,
) : ViewModel() {

    private val _pendingUpdate = MutableStateFlow<AndroidReleaseDto?>(null)

    /** Non-null while a newer release is available and not yet dismissed. */
    val pendingUpdate: StateFlow<AndroidReleaseDto?> = _pendingUpdate.asStateFlow()

    private var checkedThisSession = false

    /** Runs one silent background check per view model; failures are ignored. */
    fun checkOnLaunch() {
        if (checkedThisSession) return
        // The flag is set before the check runs, so a failed check is not retried by later calls
        // on the same instance.
        checkedThisSession = true

        viewModelScope.launch {
            when (val result = appUpdateRepository.checkForUpdate()) {
                is AppUpdateCheckResult.Available -> _pendingUpdate.value = result.release
                AppUpdateCheckResult.UpToDate,
                is AppUpdateCheckResult.Error,
                -> Unit
            }
        }
    }

    // Dismissal lives only in this flow, but because checkedThisSession stays true, the same
    // instance never shows the release again.
    fun dismissUpdate() {
        _pendingUpdate.value = null
    }
}
