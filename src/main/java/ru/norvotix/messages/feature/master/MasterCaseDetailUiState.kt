package ru.norvotix.messages.feature.master

import ru.norvotix.messages.data.dto.MasterCaseDetailDto
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto
import ru.norvotix.messages.feature.master.data.CaseAssignmentDraft

/** UI state of the master case detail screen and its assignment editor. */
data class MasterCaseDetailUiState(
    val isLoading: Boolean = true,
    val case: MasterCaseDetailDto? = null,
    val error: String? = null,
    /** Editable working copy of [case]. */
    val draft: CaseAssignmentDraft? = null,
    /** Catalogue of assignable roles; null while not loaded. */
    val roles: List<MasterCharacterRoleDto>? = null,
    val isEditing: Boolean = false,
    val catalogLoading: Boolean = false,
    val catalogError: String? = null,
    val isSaving: Boolean = false,
    val saveError: String? = null,
    val message: String? = null,
) {
    /**
     * Changes count only while editing, so a draft that remains after editing ends never enables
     * saving. canSave starts from this value, so saving stays disabled whenever hasChanges is
     * false.
     */
    val hasChanges: Boolean get() = isEditing && draft != null && draft.changed

    /** Save needs a loaded catalogue: disabled while it loads, after a catalogue
     *  failure, or while a save is in progress. */
    val canSave: Boolean get() = hasChanges && roles != null && !catalogLoading && catalogError == null && !isSaving
}
