/*
 * Unit tests for buildCaseStatistics, which turns case list items and the role catalogue into
 * statistics for one tab. Each title gets one row listing the cases that wish for it first, wish
 * for it second, or hold it. Special groups collect cases without a usable choice, and totals are
 * shown above the table. The doctor test checks row order, the split between wishes and
 * assignments, and the counters. The patient test checks how one disease level reads its list and
 * its any and none flags.
 */
package ru.norvotix.messages.feature.master.data

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.norvotix.messages.data.dto.MasterCaseCaseDto
import ru.norvotix.messages.data.dto.MasterCaseListItemDto
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto

class CaseStatisticsTest {
    /**
     * List item with a type and a case body; a null body models a case without details.
     */
    private fun case(id: Long, type: String, body: MasterCaseCaseDto?) = MasterCaseListItemDto(id, null, type, "Игрок $id", null, body)

    private val roles = listOf(
        MasterCharacterRoleDto(1, "Терапевт", "2 лечебное отделение", "doctor", null, null, null, order = 1),
        MasterCharacterRoleDto(2, "Главный врач", "Администрация", "doctor", null, null, null, order = 5),
        MasterCharacterRoleDto(3, "Мигрень", null, "patient", null, null, null),
    )

    @Test
    fun doctorRowsFollowTheCatalogueAndSplitWishesDutiesAndAssignments() {
        // Главный врач has the larger order value (5 against 1) yet is expected first, so
        // department placement outweighs the order field here.
        val stats = buildCaseStatistics(
            listOf(
                case(1, "doctor", MasterCaseCaseDto(desiredRole = "Терапевт", secondaryDesiredRole = "Главный врач", assignedRole = "Терапевт")),
                case(2, "doctor", MasterCaseCaseDto(desiredRole = "Окулист", assignedRole = "Терапевт")),
                case(3, "doctor", MasterCaseCaseDto()),
                case(4, "doctor", null),
                case(5, "patient", MasterCaseCaseDto(diseasesH1 = listOf("Мигрень"))),
            ),
            roles, CaseStatsTab.DOCTOR,
        )
        // Administration comes first among the departments; a title outside the catalogue goes last.
        assertEquals(listOf("Главный врач", "Терапевт", "Окулист"), stats.rows.map { it.title })
        val therapist = stats.rows.single { it.title == "Терапевт" }
        // Only case 1 names Терапевт as its first wish; case 2 wishes for Окулист, a title outside
        // the catalogue that still gets its own row.
        assertEquals(listOf(1L), therapist.primary.map { it.caseId })
        assertEquals(listOf(1L, 2L), therapist.assigned.map { it.caseId })
        // Cases 1 and 2 both hold Терапевт, so the row is flagged as an overlap.
        assertEquals(true, therapist.overlap)
        assertEquals(listOf(1L), stats.rows.single { it.title == "Главный врач" }.secondary.map { it.caseId })
        // Case 3 has a body but no wishes and lands in the no-preference group; case 4, with no
        // body at all, is not in that group.
        assertEquals(listOf(CaseStatsGroup("Нет предпочтений", listOf(CaseStatsPerson(3, "Игрок 3", null, null)))), stats.special)
        // Four doctor cases are counted and the patient is excluded. Cases 1 and 2 are assigned,
        // case 4 lacks details, and Терапевт is the one overlapping title.
        assertEquals(listOf(4, 2, 1, 1), listOf(stats.total, stats.assigned, stats.missingDetails, stats.overlapCount))
    }

    @Test
    fun patientLevelsGroupAnyNoneAndContradictoryChoicesApart() {
        val stats = buildCaseStatistics(
            listOf(
                case(1, "patient", MasterCaseCaseDto(diseasesH2 = listOf("Мигрень", " Мигрень "))),
                case(2, "patient", MasterCaseCaseDto(diseasesH2Any = true)),
                case(3, "patient", MasterCaseCaseDto(diseasesH2None = true, diseasesH2Any = true)),
                case(4, "patient", MasterCaseCaseDto(diseasesH1 = listOf("Мигрень"))),
            ),
            roles, CaseStatsTab.H2,
        )
        // Case 1 lists Мигрень twice, once padded with spaces, yet appears once in the only row;
        // case 4 chose only at H1 and is not listed.
        assertEquals(listOf(1L), stats.rows.single().primary.map { it.caseId })
        // Case 2 sets only any, case 3 sets both none and any and counts as contradictory, and
        // case 4 with no H2 choice falls into the last group.
        assertEquals(
            listOf("Любая патология", "Противоречивый выбор: «любая» и «никакая»", "Выбор не указан"),
            stats.special.map { it.label },
        )
        // An empty query with the applicants filter still keeps the Мигрень row, since case 1
        // applies for it.
        assertEquals(1, stats.visibleRows("", overlapsOnly = false, applicantsOnly = true).size)
    }
}
