/*
 * Runs the public role grid end to end as the seeded master: it checks search and filter counts
 * against the five seeded roles, then creates, edits and deletes a role. The icon-only buttons are
 * found through the iconButton matcher, and results are checked both by the toast-like texts on
 * screen and by reading stub.state's catalogue under its lock.
 */
package ru.norvotix.messages.feature.master.e2e

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.feature.master.e2e.MasterSession.click
import ru.norvotix.messages.feature.master.e2e.MasterSession.openPanelEntry
import ru.norvotix.messages.feature.master.e2e.MasterSession.screen
import ru.norvotix.messages.feature.master.e2e.MasterSession.see

/** The public role grid ("Публичная сетка ролей") from MainActivity: search, filters, create, edit, delete. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class MasterPublicRolesEndToEndTest : MasterEndToEnd() {

    /** The top bar's icon buttons (add, refresh; edit, delete) carry neither text nor a description. */
    private val iconButton = hasClickAction() and SemanticsMatcher("no label") {
        // A node counts only if it has a click action and neither a Text nor a ContentDescription
        // property, so indexing onAllNodes(iconButton) picks among unlabelled buttons alone.
        it.config.getOrNull(SemanticsProperties.Text) == null && it.config.getOrNull(SemanticsProperties.ContentDescription) == null
    }

    /**
     * Copies the titles under the lock, so the membership checks read a stable list.
     */
    private fun titles() = synchronized(stub.state) { stub.state.characterRoles.map { it.title } }

    @Test
    fun rolesAreSearchedFilteredCreatedEditedAndDeleted() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openPanelEntry("Публичная сетка ролей")
            // The total stays at 5 while the shown count follows the filters: 1 for the name
            // search, 2 for the patient type, 0 for hidden roles.
            compose.see("Показано: 5 из 5")
            compose.onNode(hasSetTextAction() and hasText("Найти по имени")).performTextInput("Терапевт")
            compose.see("Показано: 1 из 5")
            // Clears the search by matching the field's current text, since the placeholder is no
            // longer shown.
            compose.onNode(hasSetTextAction() and hasText("Терапевт")).performTextClearance()
            compose.click("Пациент")
            compose.see("Показано: 2 из 5")
            // The type filter is reset first, so the zero below comes from visibility alone.
            compose.click("Все типы")
            compose.click("Скрытые")
            compose.see("Показано: 0 из 5")
            compose.click("Любая видимость")
            compose.see("Показано: 5 из 5")
            compose.screen(scenario, "public-roles")

            // Index 0 is the first unlabelled clickable in tree order on the list screen, the add
            // button.
            compose.onAllNodes(iconButton)[0].performClick()
            compose.see("Новая роль")
            compose.onNode(hasSetTextAction() and hasText("Название")).performTextInput("Санитар")
            compose.screen(scenario, "public-role-new")
            compose.click("Сохранить")
            compose.see("Роль создана")
            // Checks the stub's catalogue, not just the screen, so the create request must have
            // reached the server.
            assertEquals(true, "Санитар" in titles())

            compose.click("Редактировать")
            compose.onNode(hasSetTextAction() and hasText("Описание")).performTextInput("Ночная смена.")
            compose.click("Сохранить")
            compose.see("Роль сохранена")
            // The description is read from the stored role found by its new title, so the edit
            // must have been saved to that same role.
            assertEquals("Ночная смена.", synchronized(stub.state) { stub.state.characterRoles.first { it.title == "Санитар" }.description })

            // On the role's own screen the icon buttons are edit and then delete, so index 1 is
            // delete.
            compose.onAllNodes(iconButton)[1].performClick()
            compose.see("Удалить роль?")
            compose.click("Удалить")
            compose.see("Роль удалена")
            assertEquals(false, "Санитар" in titles())
        }
    }
}
