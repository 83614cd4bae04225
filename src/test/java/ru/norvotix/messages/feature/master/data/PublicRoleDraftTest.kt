/*
 * Unit tests for the public role catalogue. filterPublicRoles filters roles by query, type and
 * visibility and sorts them by order. The draft from publicDraft validates its fields and builds
 * an update payload against the original role. All test roles share the department Администрация.
 */
package ru.norvotix.messages.feature.master.data

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto

class PublicRoleDraftTest {
    private fun role(id: Long, title: String, type: String, order: Int?, visible: Boolean, description: String? = null) =
        MasterCharacterRoleDto(id, title, "Администрация", type, null, description, null, order, visible)

    @Test
    fun filtersMatchTypeVisibilityAndTextAndSortByOrder() {
        val roles = listOf(
            role(1, "Хирург", "doctor", 3, true),
            role(2, "Пациент", "patient", null, true, description = "Лежит в хирургии"),
            role(3, "Главный врач", "doctor", 1, false),
        )
        // Order 1 comes first, then order 3, then the role without an order last.
        assertEquals(listOf(3L, 1L, 2L), filterPublicRoles(roles, "", null, null).map { it.id })
        // The query is trimmed and case-insensitive and also searches descriptions, so the patient
        // whose description mentions surgery matches.
        assertEquals(listOf(1L, 2L), filterPublicRoles(roles, " ХИРУРГ ", null, null).map { it.id })
        // A null type or visibility means no filter; doctor plus visible leaves only role 1.
        assertEquals(listOf(1L), filterPublicRoles(roles, "", "doctor", true).map { it.id })
    }

    @Test
    fun anUpdateSendsTheKeysAndOnlyTheChangedOptionalFields() {
        val original = role(5, "Хирург", "doctor", 3, true, description = "Режет")
        val draft = original.publicDraft().copy(description = " ", visible = false)
        // Title, department and role type are sent although unchanged. Of the optional fields only
        // the blanked description, as null, and the visibility appear, while order is left out.
        assertEquals(
            """{"title":"Хирург","department":"Администрация","role_type":"doctor","description":null,"is_visible":false}""",
            draft.payload(original).toString(),
        )
        // Order must be an integer from 0 up to Int.MAX_VALUE, so -1 fails.
        assertEquals("Порядок должен быть целым числом от 0 до 2147483647.", draft.copy(order = "-1").validationError())
        // The department must come from the fixed list, and Хирургия is not on it.
        assertEquals("Выберите отделение из списка.", draft.copy(department = "Хирургия").validationError())
    }
}
