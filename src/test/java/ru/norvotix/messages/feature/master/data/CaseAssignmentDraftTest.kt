/*
 * Unit tests for CaseAssignmentDraft, which holds the editable assignment slots of one case. A
 * draft is built from a MasterCaseDetailDto with from, changed with select, and checked against a
 * role catalogue with validationError. It is then turned into JSON either for the request or for
 * local saving. The helpers below build a patient case whose only filled slot is the H1 disease,
 * so each test starts from a known original.
 */
package ru.norvotix.messages.feature.master.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import ru.norvotix.messages.data.dto.MasterCaseCaseDto
import ru.norvotix.messages.data.dto.MasterCaseDetailDto
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto

class CaseAssignmentDraftTest {
    /**
     * Only id, title and role type are filled. A title counts as in the catalogue only when its
     * type suits the slot, as the rejected doctor title on H2 shows.
     */
    private fun role(id: Long, title: String, type: String) = MasterCharacterRoleDto(id, title, null, type, null, null, null)

    private val roles = listOf(role(1, "Хирург", "doctor"), role(2, "Мигрень", "patient"), role(3, "Бессонница", "patient"))

    /**
     * Case id 7 of type patient with every optional detail null; h1 becomes the original H1 value
     * the draft compares against.
     */
    private fun patientCase(h1: String?) = MasterCaseDetailDto(
        7, null, "patient", null, null, null, null, null, null, null, null, null, null, null,
        MasterCaseCaseDto(assignedH1Disease = h1),
    )

    @Test
    fun validationChecksShapeChangesAndTheCatalogueOfChangedSlotsOnly() {
        val draft = CaseAssignmentDraft.from(patientCase("Удалённая патология"))!!
        // A draft taken straight from the server has no changes, so validation returns the
        // no-changes message rather than null.
        assertEquals("Нет изменений для сохранения.", draft.validationError(roles))
        // A slot of another case type is ignored, so the draft stays unchanged.
        assertEquals(draft, draft.select(AssignmentSlot.DOCTOR, "Хирург"))
        // The untouched H1 value is missing from the catalogue, yet only the changed H2 is checked.
        assertNull(draft.select(AssignmentSlot.H2, "Мигрень").validationError(roles))
        assertEquals(
            "Выбранная роль отсутствует в каталоге. Обновите список ролей.",
            draft.select(AssignmentSlot.H2, "Хирург").validationError(roles),
        )
        // The values map is replaced by one holding only H1, which drops the other patient slots.
        // The draft is rejected as malformed even though that H1 title is in the catalogue.
        assertEquals(
            "Некорректные данные назначения. Обновите анкету.",
            draft.copy(values = mapOf(AssignmentSlot.H1 to "Мигрень")).validationError(roles),
        )
    }

    @Test
    fun requestSendsEverySlotOfTheTypeWithExplicitNulls() {
        // A blank H1 selection clears the slot, so H1 goes out as null. H2 was null from the start
        // and is still sent, because the request carries every slot of the patient type.
        val draft = CaseAssignmentDraft.from(patientCase("Мигрень"))!!
            .select(AssignmentSlot.H1, " ")
            .select(AssignmentSlot.H3, "Бессонница")
        assertEquals(
            """{"assigned_h1_disease":null,"assigned_h2_disease":null,"assigned_h3_disease":"Бессонница"}""",
            draft.requestJson(),
        )
    }

    @Test
    fun aSavedDraftIsRestoredOnlyWhileTheServerStillHoldsItsOriginal() {
        // The saved text keeps the edit together with the server value it was based on, here H1
        // Мигрень.
        val saved = CaseAssignmentDraft.from(patientCase("Мигрень"))!!.select(AssignmentSlot.H2, "Бессонница").savedJson()
        assertEquals("Бессонница", CaseAssignmentDraft.restore(saved, patientCase("Мигрень"))!!.values[AssignmentSlot.H2])
        assertNull(CaseAssignmentDraft.restore(saved, patientCase("Бессонница")))
        // Unparseable saved text gives null instead of throwing.
        assertNull(CaseAssignmentDraft.restore("{broken", patientCase("Мигрень")))
    }
}
