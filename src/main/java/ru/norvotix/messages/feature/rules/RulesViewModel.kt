/*
 * Drives the rules screen by running list and section-detail requests through RulesRepository and
 * publishing each outcome as RulesUiState through a StateFlow. All three methods share requestJob
 * and cancel whatever request is still in flight before changing state, so a slower, older
 * response is not meant to overwrite what a newer call set.
 */
package ru.norvotix.messages.feature.rules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.rules.data.RulesRepository
import ru.norvotix.messages.feature.rules.data.RulesSection

class RulesViewModel @Inject constructor(
    private val repository: RulesRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(RulesUiState())
    val uiState: StateFlow<RulesUiState> = _uiState.asStateFlow()

    private var requestJob: Job? = null

    fun loadList() {
        requestJob?.cancel()
        // Clearing selectedDetail while keeping groups means a reload shows the old list under the
        // loading flag, and a failed reload leaves that list in place with the error set.
        _uiState.update { it.copy(isLoading = true, error = null, selectedDetail = null) }
        requestJob = viewModelScope.launch {
            when (val r = repository.getList()) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(groups = r.data, isLoading = false) }
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isLoading = false, error = r.message) }
                }
            }
        }
    }

    fun selectSection(section: RulesSection) {
        requestJob?.cancel()
        // isLoading is shared with loadList, so the state does not say whether a list or a detail
        // is loading; the previous detail is dropped before the new one arrives.
        _uiState.update { it.copy(isLoading = true, error = null, selectedDetail = null) }
        requestJob = viewModelScope.launch {
            when (val r = repository.getDetail(section.id)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(selectedDetail = r.data, isLoading = false) }
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isLoading = false, error = r.message) }
                }
            }
        }
    }

    fun clearSelection() {
        requestJob?.cancel()
        // No request follows here, so isLoading is forced false to end any load the cancel above
        // interrupted.
        _uiState.update { it.copy(selectedDetail = null, isLoading = false, error = null) }
    }
}
