/*
 * Holds immutable screen state for listing, filtering, viewing and editing public character roles,
 * with the editable draft kept beside the loaded original. Derived properties recompute save
 * eligibility, busy status and the filtered list on each read.
 */
package ru.norvotix.messages.feature.master

import ru.norvotix.messages.data.dto.MasterCharacterRoleDto
import ru.norvotix.messages.feature.master.data.PublicRoleDraft
import ru.norvotix.messages.feature.master.data.filterPublicRoles

data class MasterPublicRolesState(
    val items: List<MasterCharacterRoleDto> = emptyList(),
    val loading: Boolean = false,
    val listError: String? = null,
    val query: String = "",
    val type: String? = null,
    val visibility: Boolean? = null,
    val mode: PublicRolesMode = PublicRolesMode.LIST,
    val selectedId: Long? = null,
    val detailLoading: Boolean = false,
    val detailError: String? = null,
    val original: MasterCharacterRoleDto? = null,
    val draft: PublicRoleDraft? = null,
    val saving: Boolean = false,
    val saveError: String? = null,
    val confirmDelete: Boolean = false,
    val deleting: Boolean = false,
    val deleteError: String? = null,
    val message: String? = null,
) {
    val busy: Boolean
        get() = saving || deleting

    /**
     * Outside EDIT mode this stays false even when the draft differs from the original.
     */
    val dirty: Boolean
        get() = mode == PublicRolesMode.EDIT && draft?.dirty(original) == true

    /**
     * With a null original, meaning nothing was loaded to compare, saving needs no changes;
     * otherwise the draft must differ from the original.
     */
    val canSave: Boolean
        get() = mode == PublicRolesMode.EDIT && !busy && draft != null && (original == null || dirty)

    /**
     * Filtering reruns on every access rather than being cached.
     */
    val visibleItems: List<MasterCharacterRoleDto>
        get() = filterPublicRoles(items, query, type, visibility)
}
