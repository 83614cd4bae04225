/*
 * Fetches lore entries through the repository and publishes every change as one LoreUiState on a
 * read-only state flow. Each request runs in viewModelScope and raises isLoading. It then swaps
 * the flag for the result or the error message via copy, keeping the other fields. The list loads
 * on creation.
 */
package ru.norvotix.messages.feature.lore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.lore.data.LoreItem
import ru.norvotix.messages.feature.lore.data.LoreRepository

class LoreViewModel @Inject constructor(
    private val repository: LoreRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoreUiState())
    val uiState: StateFlow<LoreUiState> = _uiState.asStateFlow()

    init {
        loadList()
    }

    fun loadList() {
        viewModelScope.launch {
            // Clears the previous error before the request, so a stale message does not survive a
            // successful reload.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val r = repository.getList()) {
                is AppResult.Success ->
                    _uiState.update { it.copy(isLoading = false, items = r.data) }
                is AppResult.Error ->
                    _uiState.update { it.copy(isLoading = false, error = r.message) }
            }
        }
    }

    fun selectItem(item: LoreItem) {
        viewModelScope.launch {
            // Unlike loadList, this does not reset error, so an earlier message stays in state
            // while the detail loads and after it succeeds.
            _uiState.update { it.copy(isLoading = true) }
            when (val r = repository.getDetail(item.id)) {
                is AppResult.Success ->
                    _uiState.update { it.copy(isLoading = false, selectedDetail = r.data) }
                is AppResult.Error ->
                    _uiState.update { it.copy(isLoading = false, error = r.message) }
            }
        }
    }

    fun clearSelection() {
        _uiState.update { it.copy(selectedDetail = null) }
    }
}
