/*
 * Loads one master reference item, chosen by the kind and id in saved state, into a state flow and
 * runs a two-step delete. requestDelete opens a confirmation with a target, and deleteConfirmed
 * sends the delete to the repository. Repository change events for the same kind and id force a
 * reload. The loading, running and deleted flags keep loads and deletes from overlapping.
 */
package ru.norvotix.messages.feature.master

import androidx.lifecycle.SavedStateHandle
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
import ru.norvotix.messages.feature.master.data.MasterReferenceKind
import ru.norvotix.messages.feature.master.data.MasterReferenceRepository
import ru.norvotix.messages.feature.master.data.MaterialDeletion
import ru.norvotix.messages.feature.master.data.deletionTarget

class MasterReferenceDetailViewModel @Inject constructor(
    saved: SavedStateHandle,
    private val repository: MasterReferenceRepository
) : ViewModel() {
    /**
     * A missing "id" falls back to 0, and that value is still passed to the repository.
     */
    val id: Long = saved["id"] ?: 0L
    private val _state = MutableStateFlow(ReferenceDetailState(kind = MasterReferenceKind.fromPath(saved["kind"])))
    val uiState: StateFlow<ReferenceDetailState> = _state.asStateFlow()
    /**
     * Holds the current load, so another load is skipped while it is active. Deletes are not
     * tracked here.
     */
    private var job: Job? = null

    init {
        viewModelScope.launch {
            // Edits to this same item made elsewhere arrive here. force skips the "already loaded"
            // check.
            repository.changes.collect { (kind, updatedId) ->
                if (kind == _state.value.kind && updatedId == id) load(force = true)
            }
        }
    }

    fun load(force: Boolean = false) {
        // Without force, an item that is already loaded is kept. No load starts while a delete
        // runs or after one succeeds.
        if (_state.value.deletion.running || _state.value.deleted || job?.isActive == true || (!force && _state.value.item != null)) return
        val kind = _state.value.kind ?: run {
            _state.update { it.copy(loading = false, error = "Неизвестный раздел мастерки") }
            return
        }
        _state.update { it.copy(loading = true, error = null) }
        job = viewModelScope.launch {
            when (val result = repository.detail(kind, id)) {
                is AppResult.Success -> _state.update {
                    it.copy(
                        item = result.data,
                        loading = false,
                        deletion = if (it.deletion.target != null) MaterialDeletion(target = result.data.deletionTarget(kind)) else it.deletion
                    )
                }
                is AppResult.Error -> _state.update { it.copy(item = null, error = result.message, loading = false) }
            }
        }
    }

    fun requestDelete() {
        val current = _state.value
        val item = current.item ?: return
        val kind = current.kind ?: return
        if (current.loading || current.deletion.running || current.deleted) return
        _state.update { it.copy(deletion = MaterialDeletion(target = item.deletionTarget(kind))) }
    }
    fun cancelDelete() {
        if (_state.value.deletion.running) return
        _state.update { it.copy(deletion = MaterialDeletion()) }
    }
    fun deleteConfirmed() {
        val current = _state.value
        val kind = current.kind ?: return
        val target = current.deletion.target ?: return
        if (
            current.loading ||
            current.deletion.running ||
            current.deleted ||
            current.item?.id != target.id
        ) {
            return
        }
        // The flag is set before launching, so a repeated confirm returns at the running check.
        _state.update { it.copy(deletion = it.deletion.copy(running = true, error = null)) }
        viewModelScope.launch {
            when (val result = repository.delete(kind, target.id)) {
                is AppResult.Success -> _state.update {
                    // deleted stays true for this view model, which blocks further loads and
                    // delete requests.
                    it.copy(item = null, deletion = MaterialDeletion(), deleted = true)
                }
                is AppResult.Error -> _state.update {
                    // The target is kept, so the confirmation can show the error and be retried.
                    it.copy(deletion = it.deletion.copy(running = false, error = result.message))
                }
            }
        }
    }
}
