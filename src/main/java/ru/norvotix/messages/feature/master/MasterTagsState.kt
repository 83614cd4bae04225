/*
 * Holds the master tags screen state: the list with its query and usage filter, the selected tag's
 * detail status, and an edit draft alongside its original. The derived getters compute their
 * values from these fields on every read.
 */
package ru.norvotix.messages.feature.master

import ru.norvotix.messages.data.dto.MasterTagDto
import ru.norvotix.messages.feature.master.data.MaterialDeletion
import ru.norvotix.messages.feature.master.data.TagDraft
import ru.norvotix.messages.feature.master.data.filterTags

data class MasterTagsState(
    val items: List<MasterTagDto> = emptyList(),
    val loading: Boolean = false,
    val listError: String? = null,
    val query: String = "",
    val byUsage: Boolean = false,
    val mode: TagMode = TagMode.LIST,
    val selectedId: Long? = null,
    val detailLoading: Boolean = false,
    val detailError: String? = null,
    val original: MasterTagDto? = null,
    val draft: TagDraft? = null,
    val saving: Boolean = false,
    val saveError: String? = null,
    val message: String? = null,
    val usageError: String? = null,
    val deletion: MaterialDeletion = MaterialDeletion(),
) {
    /** Идёт сохранение или удаление. */
    val busy: Boolean get() = saving || deletion.running
    /**
     * Outside EDIT mode, or with no draft, this is false even if a draft differs from the
     * original.
     */
    val dirty: Boolean get() = mode == TagMode.EDIT && draft?.dirty(original) == true
    /**
     * With no original, any draft can be saved. With an original, the draft must be dirty. Either
     * way, saving is blocked while busy.
     */
    val canSave: Boolean get() = mode == TagMode.EDIT && !busy && draft != null && (original == null || dirty)
    /**
     * Recomputed by filterTags on every access rather than cached.
     */
    val visibleItems: List<MasterTagDto> get() = filterTags(items, query, byUsage)
}
