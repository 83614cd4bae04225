/*
 * Builds role statistics for one tab from master case list items and a role catalog.
 * `buildCaseStatistics` first keeps the cases of the tab's type. It then files each case's person
 * record under trimmed titles as applicant, duty or assigned, or puts it into a labelled special
 * group. Finally it turns every title it has seen into a sorted row. `CaseStatistics` holds these
 * rows along with totals and filters them through `visibleRows`.
 */
package ru.norvotix.messages.feature.master.data

import ru.norvotix.messages.data.dto.MasterCaseListItemDto
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto

data class CaseStatistics(
    val rows: List<CaseStatsRow>,
    val special: List<CaseStatsGroup>,
    val total: Int,
    val assigned: Int,
    val missingDetails: Int,
) {
    val overlapCount: Int
        get() = rows.count { it.overlap }

    val unassigned: Int
        get() = total - assigned

    /**
     * When a flag is off, every row passes that check; the trimmed query is handed to
     * `row.matches`.
     */
    fun visibleRows(query: String, overlapsOnly: Boolean, applicantsOnly: Boolean): List<CaseStatsRow> {
        val normalized = query.trim()
        return rows.filter { row ->
            (!overlapsOnly || row.overlap) &&
                (!applicantsOnly || row.applicants > 0) &&
                row.matches(normalized)
        }
    }
}

fun buildCaseStatistics(
    cases: List<MasterCaseListItemDto>,
    roles: List<MasterCharacterRoleDto>,
    tab: CaseStatsTab,
): CaseStatistics {
    // Duplicate ids are dropped before the type filter, keeping the first occurrence, so `total`
    // counts each case once.
    val uniqueCases = cases.distinctBy { it.id }.filter { it.caseType == tab.caseType }
    // This order picks the catalog entry that `firstOrNull` uses per title. Known departments come
    // first, in the listed order, then order with null last, then id.
    val catalog = roles
        .filter { it.roleType == tab.caseType }
        .sortedWith(
            compareBy(
                { PublicRoleOptions.departments.indexOf(it.department).takeIf { index -> index >= 0 } ?: Int.MAX_VALUE },
                { it.order ?: Int.MAX_VALUE },
                { it.id },
            ),
        )
    val catalogByTitle = catalog.groupBy { it.title.trim() }
    // Holds every row title once; blank catalog titles are excluded, and `addUniqueTitle` adds
    // titles that appear only in cases.
    val orderedTitles = linkedSetOf<String>()
    orderedTitles.addAll(catalogByTitle.keys.filter { it.isNotEmpty() })

    val applicants = mutableMapOf<String, MutableList<CaseStatsPerson>>()
    val duties = mutableMapOf<String, MutableList<CaseStatsPerson>>()
    val assigned = mutableMapOf<String, MutableList<CaseStatsPerson>>()
    val special = mutableMapOf<String, MutableList<CaseStatsPerson>>()

    uniqueCases.forEach { item ->
        val body = item.case ?: return@forEach
        val base = CaseStatsPerson(
            caseId = item.id,
            player = item.masterPlayerName?.takeIf { it.isNotBlank() }
                ?: item.user?.name?.takeIf { it.isNotBlank() }
                ?: "Анкета #${item.id}",
            character = body.characterName,
            assigned = tab.assigned(body),
        )
        // The assignment is recorded even when the case later lands in a special group.
        base.assigned?.let { title -> assigned.addUniqueTitle(orderedTitles, title, base) }

        val applicantTitles = tab.wishes(body)
        val duty = body.secondaryDesiredRole?.trim()?.takeIf { it.isNotEmpty() }
        // Cases without concrete wishes are grouped separately instead of being spread over rows
        val specialLabel = when {
            tab == CaseStatsTab.DOCTOR && applicantTitles.isEmpty() && duty == null -> "Нет предпочтений"
            tab != CaseStatsTab.DOCTOR && tab.any(body) && tab.none(body) -> "Противоречивый выбор: «любая» и «никакая»"
            tab != CaseStatsTab.DOCTOR && tab.any(body) -> "Любая патология"
            tab != CaseStatsTab.DOCTOR && tab.none(body) -> "Никакая из списка — своя патология"
            tab != CaseStatsTab.DOCTOR && applicantTitles.isEmpty() -> "Выбор не указан"
            else -> null
        }
        if (specialLabel != null) {
            special.getOrPut(specialLabel) { mutableListOf() }.add(base)
        } else {
            // Only cases without a special label feed the applicant and duty rows.
            applicantTitles.forEach { title ->
                applicants.addUniqueTitle(orderedTitles, title, base)
            }
            if (tab == CaseStatsTab.DOCTOR && duty != null) {
                duties.addUniqueTitle(orderedTitles, duty, base)
            }
        }
    }

    // Titles without a catalog entry get a null department and the maximum order, so they sort
    // after catalog rows in known departments.
    val rows = orderedTitles.map { title ->
        val dto = catalogByTitle[title]?.firstOrNull()
        CaseStatsRow(
            title = title,
            department = dto?.department,
            order = dto?.order ?: Int.MAX_VALUE,
            primary = applicants[title].orEmpty().sortedPeople(),
            secondary = duties[title].orEmpty().sortedPeople(),
            assigned = assigned[title].orEmpty().sortedPeople(),
        )
    }.sortedWith(
        compareBy(
            { PublicRoleOptions.departments.indexOf(it.department).takeIf { index -> index >= 0 } ?: Int.MAX_VALUE },
            { it.order },
            { it.title.lowercase() },
        ),
    )

    return CaseStatistics(
        rows = rows,
        special = special.map { (title, people) -> CaseStatsGroup(title, people.sortedPeople()) },
        total = uniqueCases.size,
        assigned = uniqueCases.count { dto -> dto.case?.let { body -> tab.assigned(body) } != null },
        missingDetails = uniqueCases.count { it.case == null },
    )
}

/**
 * Duplicates may collect here; `sortedPeople` removes them.
 */
private fun MutableMap<String, MutableList<CaseStatsPerson>>.addUniqueTitle(
    orderedTitles: MutableSet<String>,
    title: String,
    person: CaseStatsPerson,
) {
    orderedTitles.add(title)
    getOrPut(title) { mutableListOf() }.add(person)
}

/**
 * A case filed twice under one title, for example from repeated wishes, appears once; the list is
 * then sorted by lowercase player name, then case id.
 */
private fun List<CaseStatsPerson>?.sortedPeople(): List<CaseStatsPerson> =
    orEmpty()
        .distinctBy { it.caseId }
        .sortedWith(compareBy({ it.player.lowercase() }, { it.caseId }))
