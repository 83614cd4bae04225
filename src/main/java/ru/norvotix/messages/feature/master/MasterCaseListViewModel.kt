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
import ru.norvotix.messages.feature.master.data.MasterCaseRepository

class MasterCaseListViewModel @Inject constructor(
    private val repository: MasterCaseRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(MasterCaseListUiState())
    val uiState: StateFlow<MasterCaseListUiState> = _uiState.asStateFlow()

    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // ALL sends a null category, so the repository is asked for every case.
            val category = when (_uiState.value.filter) {
                MasterCaseFilter.ALL -> null
                MasterCaseFilter.DOCTOR -> "doctor"
                MasterCaseFilter.PATIENT -> "patient"
            }
            // The unread count is applied only on success; an error keeps the previous count.
            val unread = repository.getUnreadCount()
            when (val result = repository.getCases(category)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isLoading = false, cases = result.data, unreadCount = unread)
                }
                is AppResult.Error -> _uiState.update {
                    // An error keeps the previously loaded cases and sets only the message and
                    // loading flag.
                    it.copy(isLoading = false, error = result.message)
                }
            }
        }
    }

    fun setFilter(filter: MasterCaseFilter) {
        // Reselecting the current filter returns early, so it triggers no reload.
        if (filter == _uiState.value.filter) return
        _uiState.update { it.copy(filter = filter) }
        load()
    }
}
