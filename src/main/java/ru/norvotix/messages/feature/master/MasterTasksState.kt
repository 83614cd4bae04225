/*
 * Holds the task list, detail panel and edit-form state as one immutable value, deriving the
 * filtered list and unsaved-change flag from stored fields.
 */
package ru.norvotix.messages.feature.master

import ru.norvotix.messages.data.dto.MasterTaskDto
import ru.norvotix.messages.data.dto.TaskAssigneeDto
import ru.norvotix.messages.feature.master.data.MasterTaskDraft
import ru.norvotix.messages.feature.master.data.searchTasks
import ru.norvotix.messages.feature.master.data.toTaskDraft

data class MasterTasksState(
    val items: List<MasterTaskDto> = emptyList(),
    val loading: Boolean = false,
    val error: String? = null,
    val query: String = "",
    val statusFilter: String? = null,

    val opened: Boolean = false,
    val selectedId: Long? = null,
    val detailLoading: Boolean = false,
    val detailError: String? = null,

    val original: MasterTaskDto? = null,
    val draft: MasterTaskDraft = MasterTaskDraft(),
    val editing: Boolean = false,
    val saving: Boolean = false,
    val saveError: String? = null,

    val assignees: List<TaskAssigneeDto> = emptyList(),
    val assigneesLoading: Boolean = false,
    val assigneesError: String? = null,
) {
    /**
     * Recomputed on every read from items, query and statusFilter, so only those fields are
     * updated.
     */
    val visibleItems: List<MasterTaskDto> get() = items.searchTasks(query, statusFilter)
    /**
     * True only while editing and the draft differs, by equals, from original's converted draft,
     * or from a default MasterTaskDraft() when original is null.
     */
    val dirty: Boolean
        get() = editing && draft != (original?.toTaskDraft() ?: MasterTaskDraft())
}
