/*
 * Immutable screen state for viewing and editing one role in master mode, keeping one text draft
 * per role section. The derived properties read that draft map, while choice lists have their own
 * loading and error flags apart from the main load.
 */
package ru.norvotix.messages.feature.master

import ru.norvotix.messages.data.dto.MasterWorkingDoctorRoleDto
import ru.norvotix.messages.feature.master.data.MasterPatientRoleSections
import ru.norvotix.messages.feature.master.data.MasterRoleSection
import ru.norvotix.messages.feature.master.data.ReferenceChoice
import ru.norvotix.messages.feature.master.data.RoleRelation
import ru.norvotix.messages.feature.master.data.RoleTextDraft

/** UI-состояние режима мастера для одной роли. */
data class MasterRoleDetailUiState(
    val isLoading: Boolean = true,
    val loaded: Boolean = false,
    val title: String = "",
    val department: String? = null,
    val roleTypeLabel: String? = null,
    val description: String? = null,
    val content: String? = null,
    val roleType: String? = null,
    val doctorRole: MasterWorkingDoctorRoleDto? = null,
    val patientRoles: MasterPatientRoleSections? = null,
    val drafts: Map<MasterRoleSection, RoleTextDraft> = emptyMap(),
    val activeSection: MasterRoleSection = MasterRoleSection.DOCTOR,
    val showMaster: Boolean = false,
    val isEditing: Boolean = false,
    val isSaving: Boolean = false,
    val error: String? = null,
    val saveError: String? = null,
    val saveMessage: String? = null,
    val picker: RoleRelation? = null,
    val choices: List<ReferenceChoice> = emptyList(),
    val choicesLoading: Boolean = false,
    val choicesError: String? = null,
) {
    /**
     * True when any section's draft is dirty, even one that is not active; false for an empty map.
     */
    val hasChanges: Boolean
        get() = drafts.values.any { it.dirty }

    /**
     * Null when the active section has no draft entry.
     */
    val activeDraft: RoleTextDraft?
        get() = drafts[activeSection]

    /**
     * A dirty draft in another section alone does not enable saving, and a missing active draft
     * counts as not savable.
     */
    val canSave: Boolean
        get() = isEditing && !isLoading && !isSaving && activeDraft?.dirty == true
}
