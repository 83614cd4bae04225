/*
 * Keeps a batch of unsaved role assignments across cases, each keyed by case and tab and
 * remembering the value it replaced. toggle builds the batch, selected and preview show it over a
 * CaseStatsSnapshot, reconcile drops edits the snapshot already holds, problems validates it, and
 * payload serialises it per case.
 */
package ru.norvotix.messages.feature.master.data

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import ru.norvotix.messages.data.dto.MasterCaseCaseDto

data class CaseBatchDraft(val edits: Map<CaseBatchKey, CaseBatchEdit> = emptyMap()) {
    val dirty: Boolean get() = edits.isNotEmpty()
    /**
     * Counts distinct cases, not edits, so two tabs changed on one case count once toward the
     * 200-case limit in problems.
     */
    val caseCount: Int get() = edits.keys.map { it.caseId }.distinct().size

    /**
     * An edit wins even when its value is null, so a cleared assignment reads as null rather than
     * the snapshot's value.
     */
    fun selected(snapshot: CaseStatsSnapshot, key: CaseBatchKey): String? =
        if (key in edits) edits.getValue(key).value else snapshot.assignment(key)

    // Picking the currently selected title clears it; returning to the original value drops the edit.
    fun toggle(snapshot: CaseStatsSnapshot, key: CaseBatchKey, title: String): CaseBatchDraft {
        // Unknown cases, cases without case data, tab and type mismatches and blank titles all
        // leave the draft unchanged.
        val dto = snapshot.cases.find { it.id == key.caseId } ?: return this
        if (dto.case == null || dto.caseType != key.tab.caseType || title.isBlank()) return this
        // original is carried over from the first edit, so later toggles still compare against the
        // snapshot value the edit started from.
        val original = if (key in edits) edits.getValue(key).original else snapshot.assignment(key)
        val nextValue = title.takeIf { selected(snapshot, key) != title }
        // Example: the snapshot holds A; toggling B stores (A, B); toggling B again stores (A,
        // null); toggling A gives A == original, so the edit is removed.
        return copy(edits = if (nextValue == original) edits - key else edits + (key to CaseBatchEdit(original, nextValue)))
    }

    // Drops edits whose value is already the current assignment of an existing case.
    fun reconcile(snapshot: CaseStatsSnapshot): CaseBatchDraft =
        copy(edits = edits.filterNot { (key, edit) ->
            snapshot.cases.any { it.id == key.caseId && it.case != null && it.caseType == key.tab.caseType } &&
                snapshot.assignment(key) == edit.value
        })

    /**
     * Edits apply only to cases whose data exists and whose type still matches the key's tab, so
     * stale edits do not show in the preview.
     */
    fun preview(snapshot: CaseStatsSnapshot): CaseStatsSnapshot {
        val cases = snapshot.cases.map { item ->
            val caseData = item.case ?: return@map item
            val updated = edits.entries
                .filter { (key, _) -> key.caseId == item.id && key.tab.caseType == item.caseType }
                .fold(caseData) { acc, (key, edit) -> acc.assign(key.tab, edit.value) }
            item.copy(case = updated)
        }
        return snapshot.copy(cases = cases)
    }

    fun problems(snapshot: CaseStatsSnapshot): List<String> = buildList {
        if (caseCount > 200) add("За один раз можно изменить не больше 200 анкет.")
        edits.forEach { (key, edit) ->
            val item = snapshot.cases.find { it.id == key.caseId }
            val name = item?.masterPlayerName ?: item?.user?.name ?: "Анкета #${key.caseId}"
            if (item?.case == null || item.caseType != key.tab.caseType) {
                add("$name: анкета удалена или её тип изменился.")
                return@forEach
            }
            // If the snapshot matches neither the original nor the new value, the assignment has
            // changed since the edit was made.
            if (snapshot.assignment(key) != edit.original && snapshot.assignment(key) != edit.value) {
                add("$name · ${key.tab.label}: назначение изменено другим мастером. Отмените эту правку и выберите заново.")
                return@forEach
            }
            if (edit.value != null && snapshot.roles.none { it.roleType == key.tab.caseType && it.title == edit.value })
                add("$name: роль «${edit.value}» отсутствует в каталоге.")
        }
        // Overlaps are checked on the projected snapshot and reported only for rows that hold a
        // case this draft edits on that tab.
        val projected = preview(snapshot)
        CaseStatsTab.entries.forEach { tab ->
            projected.statistics(tab).rows.filter { row ->
                row.overlap && edits.any { (key, _) -> key.tab == tab && row.assigned.any { it.caseId == key.caseId } }
            }.forEach { add("${tab.label} · ${it.title}: несколько игроков на одну роль. Снимите прежнее назначение или измените выбор.") }
        }
    }.distinct()

    fun payload(): JsonObject = JsonObject().apply {
        val array = JsonArray()
        // Produces one entry per case in ascending id order; changes carries the new values and
        // expected the originals, both in tab order.
        edits.entries.groupBy { it.key.caseId }.toSortedMap().forEach { (id, edits) ->
            array.add(JsonObject().apply {
                addProperty("id", id)
                addProperty("case_type", edits.first().key.tab.caseType)
                add("changes", JsonObject().apply { edits.sortedBy { it.key.tab.ordinal }.forEach { (key, edit) -> nullable(key.field, edit.value) } })
                add("expected", JsonObject().apply { edits.sortedBy { it.key.tab.ordinal }.forEach { (key, edit) -> nullable(key.field, edit.original) } })
            })
        }
        add("assignments", array)
    }
}

private fun JsonObject.nullable(key: String, value: String?) {
    if (value == null) add(key, JsonNull.INSTANCE) else addProperty(key, value)
}

/**
 * Returns null for a missing case, for absent case data, and for an empty assignment alike.
 */
fun CaseStatsSnapshot.assignment(key: CaseBatchKey): String? = cases.find { it.id == key.caseId }?.case?.let {
    when (key.tab) {
        CaseStatsTab.DOCTOR -> it.assignedRole
        CaseStatsTab.H1 -> it.assignedH1Disease
        CaseStatsTab.H2 -> it.assignedH2Disease
        CaseStatsTab.H3 -> it.assignedH3Disease
    }
}

private fun MasterCaseCaseDto.assign(tab: CaseStatsTab, value: String?): MasterCaseCaseDto = when (tab) {
    CaseStatsTab.DOCTOR -> copy(assignedRole = value)
    CaseStatsTab.H1 -> copy(assignedH1Disease = value)
    CaseStatsTab.H2 -> copy(assignedH2Disease = value)
    CaseStatsTab.H3 -> copy(assignedH3Disease = value)
}
