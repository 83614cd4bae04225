/*
 * Runs the closed roles screen end to end as the seeded master. One test opens a doctor role's
 * master tab, then edits a patient level's biography and master field and saves them. The other
 * links one story, item, location, tag and hook character through the picker. Both then read the
 * stub's working roles and notes under its lock, keyed by level and role id, to confirm that each
 * text and link reached the server where it belongs.
 */
package ru.norvotix.messages.feature.master.e2e

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.norvotix.messages.feature.master.e2e.MasterSession.see
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.feature.master.e2e.MasterSession.click
import ru.norvotix.messages.feature.master.e2e.MasterSession.openPanelEntry
import ru.norvotix.messages.feature.master.e2e.MasterSession.screen

/** The closed roles ("Роли") from MainActivity: a doctor role, a patient role's levels and master fields, a text edited and saved. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class MasterRolesEndToEndTest : MasterEndToEnd() {

    @Test
    fun aDoctorRoleThenAPatientLevelIsOpenedEditedAndSaved() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openPanelEntry("Роли")
            compose.see("Хирург")
            compose.click("Хирург")
            compose.see("ФИО персонажа")
            compose.click("Мастерское")
            compose.see("Игротехническая информация")
            compose.screen(scenario, "role-doctor")
            // Back returns from the doctor role to the list, where the patient role is listed.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

            compose.see("Пациент терапии")
            compose.click("Пациент терапии")
            compose.see("Пациент Н2")
            // A patient role opens onto its levels; the level chosen here is the one whose key is
            // checked later.
            compose.click("Пациент Н2")
            compose.click("Редактировать роль")
            // Text fields are found by their label together with a set-text action.
            compose.onNode(hasSetTextAction() and hasText("Биография персонажа")).performTextInput("Родился в подвале.")
            compose.click("Мастерское")
            compose.onNode(hasSetTextAction() and hasText("Игротехническая информация")).performTextInput("Ключ у санитара.")
            // The save button carries the name of the level it saves.
            compose.click("Сохранить: Пациент Н2")
            compose.see("Пациент Н2: изменения сохранены")
            compose.screen(scenario, "role-patient")

            val id = synchronized(stub.state) { stub.state.characterRoles.first { it.title == "Пациент терапии" }.id }
            synchronized(stub.state) {
                // The key is the level plus the catalogue id looked up by title. The biography
                // must be stored in the working role and the master field in the separate notes
                // map.
                assertEquals("Родился в подвале.", stub.state.workingRoles.getValue("patient-h2:$id").get("biography").asString)
                assertEquals("Ключ у санитара.", stub.state.workingRoleNotes.getValue("patient-h2:$id").get("master_technical_info").asString)
            }
        }
    }

    @Test
    @Config(qualifiers = "h891dp")
    fun aDoctorRoleLinksOneOfEachKindThroughThePickerAndSavesThem() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openPanelEntry("Роли")
            compose.see("Хирург")
            compose.click("Хирург")
            compose.see("Редактировать роль")
            compose.click("Редактировать роль")
            compose.click("Мастерское")
            val links = listOf("Сюжеты" to "Ночной обход", "Предметы" to "Ключ от морга", "Локации" to "Морг", "Теги" to "Мистика")
            (links.map { (kind, choice) -> "$kind: 0 · Выбрать" to choice } + ("Выбрать персонажей для завязок" to "(Врач)")).forEach { (button, choice) ->
                compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(button))
                compose.click(button)
                // The picker loads its choices, so the test waits for a node containing the choice
                // by substring before tapping it. Substring matching also accepts a choice shown
                // with extra text around it.
                compose.waitUntil(10_000) { compose.onAllNodes(hasText(choice, substring = true)).fetchSemanticsNodes().isNotEmpty() }
                compose.onNode(hasText(choice, substring = true)).performClick()
                compose.click("Готово")
            }
            compose.click("Сохранить: Врач")
            compose.see("Врач: изменения сохранены")
            compose.screen(scenario, "role-links")

            synchronized(stub.state) {
                val id = stub.state.characterRoles.first { it.title == "Хирург" }.id
                val notes = stub.state.workingRoleNotes.getValue("doctor:$id")
                // Paths are zipped with links in order, so their order must follow the list above.
                // Each entry is named by its name or, where name is a JSON null, by its title, and
                // each array must hold exactly the one choice.
                listOf("stories", "items", "locations", "tags").zip(links).forEach { (path, link) ->
                    val linked = notes.getAsJsonArray(path).map { it.asJsonObject.let { o -> (o.get("name").takeUnless { it.isJsonNull } ?: o.get("title")).asString } }
                    assertEquals(listOf(link.second), linked)
                }
                // Hooks are stored as a single string, which must mention the picked character.
                assertTrue(notes.get("master_hooks").asString.contains("(Врач)"))
            }
        }
    }
}
