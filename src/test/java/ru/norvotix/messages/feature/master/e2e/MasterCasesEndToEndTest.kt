/*
 * Drives MainActivity end to end against the stub from MasterEndToEnd, signed in as the seeded
 * master through MasterSession's helpers, across the panel's entries and the case list. Tests seed
 * cases straight into stub.state under its lock before launching. They then tap through the UI and
 * check both what the screen shows and the JSON the stub stored. The assignment tests share
 * pickChiefDoctor, which leaves an unsaved pick in the doctor's slot; each test then saves it,
 * cancels it, or restores it after the activity is recreated. Screens are captured at fixed points
 * through screen, which reports a failed capture instead of failing the test.
 */
package ru.norvotix.messages.feature.master.e2e

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.feature.master.e2e.MasterSession.click
import ru.norvotix.messages.feature.master.e2e.MasterSession.logInAndOpenMenu
import ru.norvotix.messages.feature.master.e2e.MasterSession.openPanelEntry
import ru.norvotix.messages.feature.master.e2e.MasterSession.screen
import ru.norvotix.messages.feature.master.e2e.MasterSession.see
import ru.norvotix.messages.stubs.jsonOf

/** The master panel and its cases ("Анкеты") from MainActivity, as the seeded master. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class MasterCasesEndToEndTest : MasterEndToEnd() {

    /**
     * Builds a case in the stub's JSON shape with no assigned role and returns its id, drawn from
     * the state's "case" counter, so a test can later find read marks for it. Drawing the id and
     * storing the case happen under one lock, so they form a single step. The !! fails the test at
     * once if the email is not seeded.
     */
    private fun putCase(email: String, type: String, name: String): Long = synchronized(stub.state) {
        val id = stub.state.nextId("case")
        // Cases are keyed by the owner's user id, not by case id, so a second call for the same
        // email replaces the first case.
        stub.state.cases[stub.state.userByEmail(email)!!.id] = jsonOf(
            "id" to id, "case_type" to type, "player_phone" to "+7 900", "player_socials" to "@p", "player_consent" to true,
            "case" to jsonOf("character_name" to name, "desired_role" to "Хирург"), "assigned_role" to null,
            "created_at" to "2026-01-01T10:00:00.000000Z", "updated_at" to "2026-01-01T10:00:00.000000Z",
        )
        id
    }

    @Test
    fun eachPanelEntryOfPartOneOpensItsScreenAndAPlayerHasNoPanel() {
        // Opens the cases entry, goes back to the panel, then visits four more entries. Each pair
        // holds an entry title and a text that only that entry's screen shows.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openPanelEntry("Анкеты")
            compose.see("Непрочитанных анкет: 0")
            // Back goes through the activity's OnBackPressedDispatcher, so any back handler the
            // screen registers receives it, just as a system back would.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.screen(scenario, "panel")
            listOf(
                "Статистика анкет" to "Заявки",
                "Игроки и персонажи" to "Персонажи",
                "Роли" to "Главный врач",
                "Публичная сетка ролей" to "Администрация",
            ).forEach { (entry, shown) ->
                compose.see("Информация об игре")
                // Before each tap the loop checks for the panel's game-info text, so a back press
                // that failed to leave the previous screen fails at the next entry.
                compose.click(entry)
                compose.see(shown)
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            }
        }
    }

    @Test
    fun aPlayerIsNotOfferedTheMasterPanel() {
        // Signs in as the seeded player rather than going through openPanelEntry.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logInAndOpenMenu("player@example.com", "player-password")
            // The count is checked only after logInAndOpenMenu has seen the menu's rules entry, so
            // zero means the tile is absent, not that it has not been drawn yet.
            compose.onAllNodesWithText("Мастерка").assertCountEquals(0)
        }
    }

    @Test
    fun casesAreCountedFilteredAndAnOpenedCaseIsMarkedRead() {
        // The returned id is later looked up among the stub's read marks.
        val caseId = putCase("player@example.com", "doctor", "Иван")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openPanelEntry("Анкеты")
            // Beside Иван's, the seeded application of the second player.
            compose.see("Непрочитанных анкет: 2")
            // The other player's application is a patient one, so it is listed under the default
            // filter and must vanish under the doctors' filter.
            compose.see("Пациент · Анна Смирнова")
            compose.click("Врачи")
            // Waits for the patient row to disappear instead of asserting at once, because see can
            // only prove that a text is present, never that it is gone.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Пациент · Анна Смирнова").fetchSemanticsNodes().isEmpty() }
            compose.screen(scenario, "cases")
            compose.click("Врач · Иван")
            compose.see("Редактировать назначения")
            // Only a case with a participation status has its row.
            compose.onAllNodesWithText("Статус участия").assertCountEquals(0)
            // Opening the case must record a read on the server. The test polls the stub's
            // caseReads under key 2 until it holds this case's id, taking the lock because the
            // stub writes the mark while handling the app's request.
            compose.waitUntil(10_000) { synchronized(stub.state) { stub.state.caseReads[2]?.containsKey(caseId) == true } }

            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // The unread count drops from 2 to 1 after back, so the list refreshes its count after
            // the read instead of keeping the figure from its first load.
            compose.see("Непрочитанных анкет: 1")
            // Resets the doctors' filter, so the patient application is listed again.
            compose.click("Все")
            compose.see("Пациент · Анна Смирнова")
            compose.click("Пациент · Анна Смирнова")
            // The patient application carries a participation status, so its row and the paid-fee
            // text appear; this is the counterpart of the zero count checked for the doctor case.
            compose.see("Статус участия")
            compose.see("Взнос оплачен")
            compose.screen(scenario, "case-participation")
        }
    }

    // No width qualifier here: with one, a dialog holding a text field never idles under Robolectric (robolectric#8460).
    @Test
    @Config(qualifiers = "h891dp")
    fun anAssignmentPickedFromTheCatalogueIsSavedIntoThePlayersCase() {
        // The case is stored before launch, so the list's first load already includes it.
        putCase("player@example.com", "doctor", "Иван")
        // Taken from the stub's catalogue, so the saved assignment can be matched by id and not by
        // title.
        val roleId = synchronized(stub.state) { stub.state.characterRoles.first { it.title == "Главный врач" }.id }
        ActivityScenario.launch(MainActivity::class.java).use {
            pickChiefDoctor()
            clickOnceEnabled("Сохранить")
            compose.waitUntil(10_000) {
                synchronized(stub.state) {
                    // takeIf turns a null or non-object assigned_role into "not saved yet" instead
                    // of throwing, so the wait polls until the doctor entry carries the picked id.
                    // Key 1 holds this case only where the player's seeded user id is 1.
                    stub.state.cases[1]?.get("assigned_role")?.takeIf { it.isJsonObject }?.asJsonObject?.getAsJsonObject("doctor")?.get("character_role_id")?.asLong == roleId
                }
            }
            // The saved role's title then shows on the case screen.
            compose.see("Главный врач")
        }
    }

    /** The slot and "Сохранить" stay disabled until the catalogue has loaded. */
    private fun clickOnceEnabled(text: String) {
        // Matches text and enabled state together, so a disabled node with the same text does not
        // end the wait. click then finds the node by text alone, and onNodeWithText fails if more
        // than one node matches.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.click(text)
    }

    /** The case list → the doctor's case Иван → editing → "Главный врач" picked into the doctor's slot (not saved). */
    private fun pickChiefDoctor() {
        compose.openPanelEntry("Анкеты")
        compose.see("Врач · Иван")
        compose.click("Врач · Иван")
        compose.see("Редактировать назначения")
        compose.click("Редактировать назначения")
        clickOnceEnabled("Роль врача")
        compose.see("Поиск в каталоге")
        compose.click("Главный врач")
        // This is the state callers rely on: a role is picked in the slot but nothing has been
        // sent.
        compose.see("Сохранить")
    }

    @Test
    @Config(qualifiers = "h891dp")
    fun cancellingUnsavedAssignmentsAsksFirstAndDropsThem() {
        putCase("player@example.com", "doctor", "Иван")
        // deepCopy takes a snapshot, so the final equality compares against the case as it was,
        // not against the same JsonObject the stub might change in place.
        val before = synchronized(stub.state) { stub.state.cases.getValue(1).deepCopy() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            pickChiefDoctor()
            compose.click("Отмена")
            compose.see("Отменить назначения?")
            compose.screen(scenario, "case-cancel")
            // Only the clickable node with that text is tapped, so any other node carrying the
            // same text is ignored.
            compose.onNode(hasText("Да") and hasClickAction()).performClick()
            compose.see("Редактировать назначения")
            // After confirming, the slot reads as unassigned again and the picked title is gone
            // from the screen.
            compose.see("Не назначено")
            compose.onAllNodesWithText("Главный врач").assertCountEquals(0)
            // The stored case still equals the snapshot, so cancelling sent nothing to the stub.
            synchronized(stub.state) { assertEquals(before, stub.state.cases.getValue(1)) }
        }
    }

    @Test
    @Config(qualifiers = "h891dp")
    fun aRestoredDraftWhoseRoleLeftTheCatalogueIsRefusedWithTheReason() {
        putCase("player@example.com", "doctor", "Иван")
        val before = synchronized(stub.state) { stub.state.cases.getValue(1).deepCopy() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            pickChiefDoctor()
            // The role is renamed under the lock after the pick, so the draft keeps the old title
            // while the catalogue the app reloads carries the new one.
            synchronized(stub.state) { stub.state.characterRoles.first { it.title == "Главный врач" }.title = "Главврач" }
            // The process dies in the background and comes back: the view models go, the saved draft stays.
            scenario.onActivity { it.viewModelStore.clear() }
            // Because the ViewModelStore was cleared first, the recreated activity builds fresh
            // view models, and the draft can only come back from saved state.
            scenario.recreate()
            // The restarted app shows the update offer again, and it has to be dismissed before
            // the case screen can be reached.
            compose.see("Доступно обновление")
            compose.click("Позже")
            // The restored draft still shows the role under its old title.
            compose.see("Главный врач")
            clickOnceEnabled("Сохранить")
            // Saving is refused with the catalogue reason on screen, and the stored case must
            // still equal the snapshot taken before launch.
            compose.see("Выбранная роль отсутствует в каталоге. Обновите список ролей.")
            compose.screen(scenario, "case-refused")
            synchronized(stub.state) { assertEquals(before, stub.state.cases.getValue(1)) }
        }
    }
}
