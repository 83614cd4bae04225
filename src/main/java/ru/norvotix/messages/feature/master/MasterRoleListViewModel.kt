/*
 * Loads the close roles from the repository on request and publishes the loading flag, the role
 * list and any error message as a single observable state.
 */
package ru.norvotix.messages.feature.master

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.master.data.MasterRolesRepository

class MasterRoleListViewModel @Inject constructor(
    private val repository: MasterRolesRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MasterRoleListUiState())
    val uiState: StateFlow<MasterRoleListUiState> = _uiState.asStateFlow()

    /**
     * Each call starts its own coroutine and nothing cancels earlier ones, so overlapping loads
     * each write their result in the order they finish.
     */
    fun load() {
        viewModelScope.launch {
            // Clearing the error here stops an old message from showing during a retry.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val r = repository.getCloseRoles()) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isLoading = false, roles = r.data) }
                }
                is AppResult.Error -> {
                    // Roles from an earlier successful load stay in the state, because only
                    // isLoading and error change.
                    _uiState.update { it.copy(isLoading = false, error = r.message) }
                }
            }
        }
    }
}
