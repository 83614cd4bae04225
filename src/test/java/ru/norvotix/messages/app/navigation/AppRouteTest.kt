/*
 * Checks the route strings that AppRoute's withId helpers build.
 */
package ru.norvotix.messages.app.navigation

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.norvotix.messages.feature.master.data.MasterReferenceKind

class AppRouteTest {
    @Test
    fun roleDetailPassesOnlyKnownSections() {
        // A known section is appended as a query parameter; an unknown section or none leaves the
        // bare path for id 5.
        assertEquals("master-roles/5?section=patient-h2", AppRoute.MasterRoleDetail.withId(5, "patient-h2"))
        assertEquals("master-roles/5", AppRoute.MasterRoleDetail.withId(5, "unknown"))
        assertEquals("master-roles/5", AppRoute.MasterRoleDetail.withId(5))
    }

    @Test
    fun referenceEditDefaultsToNewRecord() {
        // Any entry serves, since only its path goes into the route.
        val kind = MasterReferenceKind.entries.first()
        // Without an id, the edit route uses 0.
        assertEquals("master-reference-edit/${kind.path}/0", AppRoute.MasterReferenceEdit.withId(kind))
        assertEquals("master-reference/${kind.path}/7", AppRoute.MasterReferenceDetail.withId(kind, 7))
    }
}
