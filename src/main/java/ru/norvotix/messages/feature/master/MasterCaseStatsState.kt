/*
 * Immutable state for a case statistics screen that holds the loaded snapshot, tab and filter
 * choices, a batch draft, and flags for saving and confirming. Updates are made by copying with
 * new values.
 */
package ru.norvotix.messages.feature.master

import ru.norvotix.messages.feature.master.data.CaseBatchDraft
import ru.norvotix.messages.feature.master.data.CaseStatsSnapshot
import ru.norvotix.messages.feature.master.data.CaseStatsTab

data class MasterCaseStatsState(
    val loading: Boolean = true,
    val error: String? = null,
    val snapshot: CaseStatsSnapshot? = null,
    val tab: CaseStatsTab = CaseStatsTab.DOCTOR,
    val query: String = "",
    val overlapsOnly: Boolean = false,
    val applicantsOnly: Boolean = false,
    val draft: CaseBatchDraft = CaseBatchDraft(),
    val saving: Boolean = false,
    val confirming: Boolean = false,
    val saveError: String? = null,
    val mustRefresh: Boolean = false,
    val message: String? = null
) {
    /**
     * Null until a snapshot exists; otherwise the draft is applied to it afresh on every read,
     * with no caching.
     */
    val preview: CaseStatsSnapshot?
        get() = snapshot?.let { draft.preview(it) }

    val problems: List<String>
        get() = snapshot?.let { draft.problems(it) }.orEmpty()

    /**
     * Needs a dirty draft, a loaded snapshot with no load error, no save in progress, no forced
     * refresh and no problems.
     */
    val canConfirm: Boolean
        get() = draft.dirty && snapshot != null && !loading && !saving && error == null && !mustRefresh && problems.isEmpty()
}
