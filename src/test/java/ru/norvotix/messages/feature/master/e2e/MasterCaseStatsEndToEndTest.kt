/*
 * Robolectric end-to-end test that launches MainActivity and drives the case statistics screen
 * through Compose test actions, using the stub and compose rule inherited from MasterEndToEnd. Two
 * doctor cases are seeded first, each wishing for Хирург first and Терапевт second. The test then
 * walks tabs, search and filters, builds a batch of two assignments, undoes one and saves. Last,
 * it starts a new edit and resets it. Results are checked both on screen and by reading assigned
 * roles straight from the stub state.
 */
package ru.norvotix.messages.feature.master.e2e

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Before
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
import ru.norvotix.messages.stubs.jsonOf

/** The case statistics ("Статистика анкет") from MainActivity: tabs, search, filters, a batch with one edit undone, reset. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class MasterCaseStatsEndToEndTest : MasterEndToEnd() {
    /**
     * Runs before the activity starts, so the screen loads these cases.
     */
    @Before
    fun seed() {
        // Cases 51 and 53 for users 1 and 3, with assigned_role null so neither holds a role yet.
        synchronized(stub.state) {
            listOf(1L to "Иван", 3L to "Пётр").forEach { (userId, name) ->
                stub.state.cases[userId] = jsonOf(
                    "id" to 50 + userId, "case_type" to "doctor", "player_phone" to "1", "player_socials" to "@p", "player_consent" to true,
                    "case" to jsonOf("character_name" to name, "desired_role" to "Хирург", "secondary_desired_role" to "Терапевт"),
                    "assigned_role" to null, "created_at" to null, "updated_at" to null,
                )
            }
        }
    }

    /**
     * Waits up to ten seconds until no node shows the text.
     */
    private fun gone(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /**
     * Returns the user keys of cases whose assigned_role in the stub is a JSON object; null or
     * missing values do not count.
     */
    private fun assigned(): List<Long> = synchronized(stub.state) {
        stub.state.cases.filterValues { it.get("assigned_role")?.isJsonObject == true }.keys.toList()
    }

    @Test
    fun tabsSearchFiltersThenABatchWithOneEditUndoneAndAReset() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openPanelEntry("Статистика анкет")
            compose.see("Хирург")
            compose.click("Н1")
            compose.see("Распределение пациентов · Н1")
            compose.click("Врачи")
            compose.see("Распределение врачей")
            // Searching Терап hides the Хирург row. The field is then found by its new text to
            // clear it.
            compose.onNode(hasSetTextAction() and hasText("Поиск")).performTextInput("Терап")
            gone("Хирург")
            compose.onNode(hasSetTextAction() and hasText("Терап")).performTextClearance()
            // Заявки toggles a filter: on, it hides Главный врач, which no case wishes for, and
            // the second click turns it off.
            compose.click("Заявки")
            gone("Главный врач")
            compose.click("Заявки")
            // Nothing is assigned yet, so no title overlaps and the Пересечения filter shows
            // nothing until it is turned off again.
            compose.click("Пересечения")
            compose.see("Ничего не найдено")
            compose.click("Пересечения")

            // The Хирург row opens with both seeded cases as first choice.
            compose.click("Хирург")
            compose.see("Основной выбор: 2")
            // Each toggleable node adds one case to the batch, and the check button's count
            // follows the number of cases edited.
            compose.onAllNodes(isToggleable())[0].performSemanticsAction(SemanticsActions.OnClick)
            compose.see("Проверить · анкет: 1")
            compose.onAllNodes(isToggleable())[1].performSemanticsAction(SemanticsActions.OnClick)
            compose.see("Проверить · анкет: 2")
            compose.screen(scenario, "case-stats")
            compose.click("Проверить · анкет: 2")
            compose.see("Применить назначения")
            // Undoing the first edit in the review leaves one case with one change.
            compose.onAllNodesWithText("Отменить правку")[0].performClick()
            compose.see("Анкет: 1. Изменений: 1. Включены правки всех вкладок, независимо от поиска.")
            compose.screen(scenario, "case-batch")
            compose.click("Сохранить всё")
            compose.see("Назначения сохранены · анкет: 1")
            // After saving, only one case in the stub holds a role, since the other edit was
            // undone.
            assertEquals(1, assigned().size)

            // Toggling again starts a new unsaved edit, which brings up the reset action.
            compose.onAllNodes(isToggleable())[0].performSemanticsAction(SemanticsActions.OnClick)
            compose.see("Сбросить")
            compose.click("Сбросить")
            compose.see("Сбросить изменения?")
            // The confirm dialog adds a second Сбросить node, and the last one found is clicked as
            // the dialog's button.
            compose.onAllNodesWithText("Сбросить").fetchSemanticsNodes().size.let { compose.onAllNodesWithText("Сбросить")[it - 1].performClick() }
            gone("Сбросить")
            // After reset the stub still has one assigned case, so the discarded edit was never
            // sent.
            assertEquals(1, assigned().size)
        }
    }
}
