/*
 * Holds the state of the master reference editor: the loaded original, the editable draft, saving
 * and its result, and the relation picker with its fetched choices.
 */
package ru.norvotix.messages.feature.master

import ru.norvotix.messages.data.dto.MasterReferenceDto
import ru.norvotix.messages.feature.master.data.MasterReferenceKind
import ru.norvotix.messages.feature.master.data.ReferenceChoice
import ru.norvotix.messages.feature.master.data.ReferenceEditDraft
import ru.norvotix.messages.feature.master.data.ReferenceRelation

data class ReferenceEditorState(
    val kind: MasterReferenceKind?,
    val original: MasterReferenceDto? = null,
    val draft: ReferenceEditDraft? = null,
    val loading: Boolean = true,
    val loadError: String? = null,
    val saving: Boolean = false,
    val saveError: String? = null,
    val savedId: Long? = null,
    val picker: ReferenceRelation? = null,
    val choices: List<ReferenceChoice> = emptyList(),
    val choicesLoading: Boolean = false,
    val choicesError: String? = null,
) {
    /**
     * True only if the draft yields a non-empty payload and either an original exists or the draft
     * differs from the empty draft for its kind.
     */
    val dirty: Boolean get() = draft?.let { value -> value.payload(original).size() > 0 && (original != null || value != ReferenceEditDraft.empty(value.kind)) } == true
    /**
     * Choices already selected for the open picker relation come first, then fetched ones, and
     * duplicates by key keep their first entry.
     */
    val availableChoices: List<ReferenceChoice> get() = (picker?.let { draft?.selections?.get(it) }.orEmpty() + choices).distinctBy(ReferenceChoice::key)
}
