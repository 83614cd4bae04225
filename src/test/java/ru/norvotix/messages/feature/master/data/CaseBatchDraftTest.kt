/*
 * Unit tests for CaseBatchDraft, which collects assignment edits for many cases at once, keyed by
 * case id and statistics tab. toggle reads the current value from a CaseStatsSnapshot and stores
 * an edit holding the original and the new title. It drops the edit again when the value returns
 * to the original. payload turns the edits into one batch request, and problems checks them
 * against a snapshot. The shared snapshot has doctor 2 holding the surgeon, doctor 1 unassigned
 * and patient 3 with no H1 disease.
 */
package ru.norvotix.messages.feature.master.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.norvotix.messages.data.dto.MasterCaseCaseDto
import ru.norvotix.messages.data.dto.MasterCaseListItemDto
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto

class CaseBatchDraftTest {
    /**
     * A doctor list item whose assigned role is the given title, or none when null; the name Игрок
     * plus id is what problem messages show.
     */
    private fun doctor(id: Long, assigned: String?) =
        MasterCaseListItemDto(id, null, "doctor", "Игрок $id", null, MasterCaseCaseDto(assignedRole = assigned))

    private fun patient(id: Long, h1: String?) =
        MasterCaseListItemDto(id, null, "patient", "Игрок $id", null, MasterCaseCaseDto(assignedH1Disease = h1))

    private fun role(id: Long, title: String, type: String) = MasterCharacterRoleDto(id, title, null, type, null, null, null)

    private val snapshot = CaseStatsSnapshot(
        cases = listOf(doctor(2, "Хирург"), doctor(1, null), patient(3, null)),
        roles = listOf(role(1, "Хирург", "doctor"), role(2, "Терапевт", "doctor"), role(3, "Мигрень", "patient")),
    )

    private fun key(id: Long, tab: CaseStatsTab) = CaseBatchKey(id, tab)

    @Test
    fun togglingTheSameTitleClearsAndReturningToTheOriginalDropsTheEdit() {
        // Toggling the title the case already holds clears it: the edit keeps Хирург as the
        // original and null as the new value.
        val cleared = CaseBatchDraft().toggle(snapshot, key(2, CaseStatsTab.DOCTOR), "Хирург")
        assertEquals(CaseBatchEdit("Хирург", null), cleared.edits[key(2, CaseStatsTab.DOCTOR)])
        // A second toggle puts Хирург back, which equals the original, so the edit is removed and
        // the draft is no longer dirty.
        assertFalse(cleared.toggle(snapshot, key(2, CaseStatsTab.DOCTOR), "Хирург").dirty)
        // A tab of another case type leaves the draft as it was.
        assertFalse(CaseBatchDraft().toggle(snapshot, key(3, CaseStatsTab.DOCTOR), "Хирург").dirty)
    }

    @Test
    fun payloadGroupsEditsByCaseInIdOrderWithExplicitNullsAndUndoRemovesOne() {
        // Edits are added for cases 3, 2 and 1 in that order, yet the payload lists them by
        // ascending id.
        val draft = CaseBatchDraft()
            .toggle(snapshot, key(3, CaseStatsTab.H1), "Мигрень")
            .toggle(snapshot, key(2, CaseStatsTab.DOCTOR), "Терапевт")
            .toggle(snapshot, key(1, CaseStatsTab.DOCTOR), "Хирург")
        // Each entry carries the case type, the new value under changes and the value seen in the
        // snapshot under expected, with nulls written out; case 2 expects Хирург.
        assertEquals(
            """{"assignments":[""" +
                """{"id":1,"case_type":"doctor","changes":{"assigned_role":"Хирург"},"expected":{"assigned_role":null}},""" +
                """{"id":2,"case_type":"doctor","changes":{"assigned_role":"Терапевт"},"expected":{"assigned_role":"Хирург"}},""" +
                """{"id":3,"case_type":"patient","changes":{"assigned_h1_disease":"Мигрень"},"expected":{"assigned_h1_disease":null}}]}""",
            draft.payload().toString(),
        )
        // Removing a key from edits is how a single edit is undone; the payload then holds only
        // cases 1 and 3.
        val undone = draft.copy(edits = draft.edits - key(2, CaseStatsTab.DOCTOR))
        assertEquals(listOf(1L, 3L), undone.payload().getAsJsonArray("assignments").map { it.asJsonObject.get("id").asLong })
    }

    @Test
    fun problemsReportOverlapsConflictsAndRolesMissingFromTheCatalogue() {
        // Case 1 takes the surgeon that case 2 already holds.
        val overlap = CaseBatchDraft().toggle(snapshot, key(1, CaseStatsTab.DOCTOR), "Хирург")
        // Two doctor cases would hold the same title, so problems reports one overlap line under
        // the Врачи label.
        assertEquals(
            listOf("Врачи · Хирург: несколько игроков на одну роль. Снимите прежнее назначение или измените выбор."),
            overlap.problems(snapshot),
        )
        // Another master changed case 1 in the meantime.
        val changed = snapshot.copy(cases = listOf(doctor(2, null), doctor(1, "Терапевт"), patient(3, null)))
        // The edit for case 1 still records null as its original while the fresh snapshot shows
        // Терапевт, and problems reports that as a conflict.
        assertTrue(overlap.problems(changed).any { it.contains("изменено другим мастером") })
        // An edit built by hand with a title absent from the catalogue; the message names the
        // player taken from the snapshot's case list.
        val missing = CaseBatchDraft(mapOf(key(1, CaseStatsTab.DOCTOR) to CaseBatchEdit(null, "Окулист")))
        assertEquals(listOf("Игрок 1: роль «Окулист» отсутствует в каталоге."), missing.problems(snapshot))
    }
}
