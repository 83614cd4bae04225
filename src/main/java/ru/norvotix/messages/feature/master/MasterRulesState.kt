/*
 * Holds the immutable state of a screen that lists, filters and edits records of one
 * RuleManagerKind, and derives display values from it. The list fields feed visibleItems. The
 * original record and the editable draft feed dirty and ruleGroupName. The open picker, its loaded
 * choices and the per-picker cache are merged by availableChoices. Changes are made by copying the
 * data class.
 */
package ru.norvotix.messages.feature.master

import ru.norvotix.messages.data.dto.MasterRulesRecordDto
import ru.norvotix.messages.feature.master.data.MasterRulesDraft
import ru.norvotix.messages.feature.master.data.MaterialDeletion
import ru.norvotix.messages.feature.master.data.RuleChoice
import ru.norvotix.messages.feature.master.data.RuleManagerKind
import ru.norvotix.messages.feature.master.data.label
import ru.norvotix.messages.feature.master.data.rulesDraft

data class MasterRulesState(
    val kind: RuleManagerKind,
    val items: List<MasterRulesRecordDto> = emptyList(),
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val nextPage: Int? = null,
    val error: String? = null,
    val query: String = "",
    val status: String? = null,
    val opened: Boolean = false,
    val selectedId: Long? = null,
    val detailLoading: Boolean = false,
    val detailError: String? = null,
    val original: MasterRulesRecordDto? = null,
    val draft: MasterRulesDraft? = null,
    val editing: Boolean = false,
    val saving: Boolean = false,
    val saveError: String? = null,
    val imageLoading: Boolean = false,
    val picker: RulePicker? = null,
    val choices: List<RuleChoice> = emptyList(),
    val choicesLoading: Boolean = false,
    val choicesError: String? = null,
    val choiceCache: Map<RulePicker, List<RuleChoice>> = emptyMap(),
    val deletion: MaterialDeletion = MaterialDeletion(),
    val message: String? = null,
) {
    /**
     * True while a save or a deletion is in progress.
     */
    val busy: Boolean get() = saving || deletion.running

    val visibleItems: List<MasterRulesRecordDto>
        get() {
            // When kind.hasContent is true, items come back unfiltered, so query and status have
            // no effect on the list.
            if (kind.hasContent) return items
            // The query is trimmed and matched case-insensitively against name, slug and
            // description, skipping null fields; a blank query matches every item. For example, "
            // Fire " matches slug "fire-rules".
            return items.filter { item ->
                val queryMatch = query.isBlank() || listOfNotNull(item.name, item.slug, item.description)
                    .any { it.contains(query.trim(), ignoreCase = true) }
                // A null isActive matches neither "active" nor "inactive". Any other non-null
                // status matches nothing and empties the list.
                val statusMatch = when (status) {
                    null -> true
                    "active" -> item.isActive == true
                    "inactive" -> item.isActive == false
                    else -> false
                }
                queryMatch && statusMatch
            }
        }

    /**
     * Only true while editing with a draft. Without an original, the draft is compared with a
     * fresh MasterRulesDraft(kind).
     */
    val dirty: Boolean
        get() = editing && draft != null && draft != (original?.rulesDraft(kind) ?: MasterRulesDraft(kind))

    /**
     * Ids the draft currently holds for the open picker; a rule group contributes at most one id.
     */
    val selectedChoices: Set<Long>
        get() = when (picker) {
            RulePicker.PLAYERS -> draft?.playerIds.orEmpty()
            RulePicker.KNOWLEDGE -> draft?.knowledgeIds.orEmpty()
            RulePicker.RULE_GROUP -> setOfNotNull(draft?.rulesGroupId)
            null -> emptySet()
        }

    /**
     * Label fallback order: the cached rule-group choice, then the original's group if its id
     * equals the draft's, then "#id", then "Выбрать" when no group is set.
     */
    val ruleGroupName: String
        get() = choiceCache[RulePicker.RULE_GROUP]
            ?.firstOrNull { it.id == draft?.rulesGroupId }
            ?.label
            ?: original?.group
                ?.takeIf { it.id == draft?.rulesGroupId }
                ?.label()
            ?: draft?.rulesGroupId?.let { "#$it" }
            ?: "Выбрать"

    val availableChoices: List<RuleChoice>
        get() = buildList {
            when (picker) {
                RulePicker.PLAYERS -> addAll(original?.players.orEmpty().map { RuleChoice(it.id, it.name) })
                RulePicker.KNOWLEDGE -> addAll(
                    original?.knowledgeGroups.orEmpty()
                        .map { RuleChoice(it.id, it.name, it.isActive) },
                )
                RulePicker.RULE_GROUP -> original?.group?.let { add(RuleChoice(it.id, it.label())) }
                null -> Unit
            }
            picker?.let { addAll(choiceCache[it].orEmpty()) }
            addAll(choices)
        }.associateBy { it.id }.toMutableMap().apply {
            // Selected ids that are not among the loaded options get a placeholder label.
            selectedChoices.forEach { id ->
                if (id !in this) put(id, RuleChoice(id, "#$id"))
            }
        }.values.filter { choice ->
            picker != RulePicker.KNOWLEDGE || choice.active || choice.id in selectedChoices
        }.sortedBy { it.label.lowercase() }
}
