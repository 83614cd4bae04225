package ru.norvotix.messages.feature.about

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.about.data.AboutItem
import ru.norvotix.messages.feature.about.data.AboutRepository

class AboutViewModel @Inject constructor(
    private val repository: AboutRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AboutUiState())
    val uiState: StateFlow<AboutUiState> = _uiState.asStateFlow()

    init {
        loadList()
    }

    fun loadList() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val r = repository.getList()) {
                is AppResult.Success ->
                    _uiState.update { it.copy(isLoading = false, items = r.data) }
                is AppResult.Error ->
                    _uiState.update { it.copy(isLoading = false, error = r.message) }
            }
        }
    }

    fun selectItem(item: AboutItem) {
        viewModelScope.launch {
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
