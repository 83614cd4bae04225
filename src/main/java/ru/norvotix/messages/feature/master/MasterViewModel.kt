/*
 * Exposes the master menu state as a read-only StateFlow seeded with MasterUiState defaults; only
 * this view model holds the mutable flow.
 */
package ru.norvotix.messages.feature.master

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MasterViewModel @Inject constructor() : ViewModel() {

    private val _uiState = MutableStateFlow(MasterUiState())
    val uiState: StateFlow<MasterUiState> = _uiState.asStateFlow()
}
