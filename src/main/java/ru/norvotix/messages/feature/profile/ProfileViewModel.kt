/*
 * Runs profile requests against ProfileRepository and publishes their progress and outcome as one
 * ProfileUiState flow. Each public action funnels into run with a fallback text, a success
 * callback and the suspending call. The screens only read uiState and call these methods.
 */
package ru.norvotix.messages.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.norvotix.messages.data.repository.ProfileRepository
import ru.norvotix.messages.data.repository.SimpleResult

class ProfileViewModel @Inject constructor(
    private val repository: ProfileRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    fun resendVerificationEmail() {
        run(fallback = "Письмо отправлено", onSuccess = {}) { repository.resendVerificationEmail() }
    }

    /** onSaved runs after the server accepted the change, e.g. to refresh the signed-in user. */
    fun updateProfile(name: String, email: String, onSaved: () -> Unit) {
        run(fallback = "Профиль обновлён", onSuccess = onSaved) { repository.updateProfile(name, email) }
    }

    fun changePassword(currentPassword: String, password: String, passwordConfirmation: String, onChanged: () -> Unit) {
        run(fallback = "Пароль изменён", onSuccess = onChanged) {
            repository.changePassword(currentPassword, password, passwordConfirmation)
        }
    }

    fun clearMessages() {
        _uiState.update { it.copy(errorMessage = null, infoMessage = null) }
    }

    /**
     * The call starts in viewModelScope, so it is cancelled with the view model, and then neither
     * a message nor onSuccess follows. Both old messages are cleared first, so only the latest
     * request's outcome is ever shown.
     */
    private fun run(fallback: String, onSuccess: () -> Unit, call: suspend () -> SimpleResult) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, infoMessage = null) }
            when (val result = call()) {
                is SimpleResult.Success -> {
                    // A Success with a null message shows the fallback; for updateProfile that is
                    // "Профиль обновлён". onSuccess runs only after isLoading is already false.
                    _uiState.update { it.copy(isLoading = false, infoMessage = result.message ?: fallback) }
                    onSuccess()
                }
                is SimpleResult.Error -> _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }
}
