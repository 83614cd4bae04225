/*
 * Loads the role list and single-role details through the repository and publishes both into one
 * RolesUiState flow. Each call launches its own coroutine in viewModelScope, so overlapping loads
 * may finish in any order.
 */
package ru.norvotix.messages.feature.roles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.roles.data.CharacterRole
import ru.norvotix.messages.feature.roles.data.RolesRepository

/**
 * ViewModel для листинга и детального просмотра ролей.
 */
class RolesViewModel @Inject constructor(
    private val repository: RolesRepository,
) : ViewModel() {

    /**
     * Only this class mutates state; the screen observes the read-only uiState.
     */
    private val _uiState = MutableStateFlow(RolesUiState())
    val uiState: StateFlow<RolesUiState> = _uiState.asStateFlow()

    init {
        loadList()
    }

    fun loadList() {
        viewModelScope.launch {
            // Resetting error first lets a retry hide the previous failure message.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getList()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isLoading = false, roles = result.data)
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, error = result.message)
                }
            }
        }
    }

    fun selectRole(role: CharacterRole) {
        viewModelScope.launch {
            // Unlike loadList, error is left as it was, so an earlier message stays visible even
            // after the detail loads.
            _uiState.update { it.copy(isLoading = true) }
            when (val result = repository.getDetail(role.id)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isLoading = false, selectedDetail = result.data)
                }
                is AppResult.Error -> _uiState.update {
                    // selectedDetail keeps its previous value on failure; only error is set.
                    it.copy(isLoading = false, error = result.message)
                }
            }
        }
    }

    fun clearSelection() {
        // Runs synchronously without a coroutine and leaves the loaded list untouched.
        _uiState.update { it.copy(selectedDetail = null) }
    }
}
