/*
 * Checks the master's directory of players and characters end to end. It covers search, type
 * filters, links from a character to its role and from a player to a case and a chat, and saving a
 * player's knowledge groups. A @Before seeds one doctor case into stub.state for the case link to
 * open. Each test then launches MainActivity and signs in as the master through openPanelEntry.
 * Results are checked on screen, and for knowledge groups also in the stub's stored lists, read
 * under the state's lock.
 */
package ru.norvotix.messages.feature.master.e2e

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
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
import ru.norvotix.messages.feature.master.e2e.MasterSession.see
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.feature.master.e2e.MasterSession.click
import ru.norvotix.messages.feature.master.e2e.MasterSession.openPanelEntry
import ru.norvotix.messages.feature.master.e2e.MasterSession.screen
import ru.norvotix.messages.stubs.jsonOf

/** The master's directory of players and characters ("Игроки и персонажи") from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class MasterDirectoryEndToEndTest : MasterEndToEnd() {
    @Before
    fun seed() {
        synchronized(stub.state) {
            // The case is stored under key 1, so it belongs to whichever seeded user has id 1. Its
            // null timestamps mean the screens must cope without dates.
            stub.state.cases[1] = jsonOf(
                "id" to 41, "case_type" to "doctor", "player_phone" to "+7 900", "player_socials" to "@p", "player_consent" to true,
                "case" to jsonOf("character_name" to "Иван", "desired_role" to "Хирург"), "assigned_role" to null,
                "created_at" to null, "updated_at" to null,
            )
        }
    }

    /**
     * Sends back through the dispatcher, so the open screen's back handler receives it.
     */
    private fun back(scenario: ActivityScenario<MainActivity>) = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun playersAndCharactersAreSearchedFilteredAndLeadToCaseRoleAndChat() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openPanelEntry("Игроки и персонажи")
            // Two rows are listed before any filter; the patients' filter leaves one.
            compose.see("Найдено: 2")
            compose.click("Пациенты")
            compose.see("Найдено: 1")
            compose.see("Второй игрок")
            compose.click("Все")
            compose.click("Персонажи")
            // Finds the search field by its placeholder together with a set-text action, so a
            // plain label with the same text is not matched.
            compose.onNode(hasSetTextAction() and hasText("Поиск")).performTextInput("Анна")
            compose.see("Найдено: 1")
            compose.screen(scenario, "directory")
            compose.click("Анна Смирнова")
            compose.click("Роль")
            compose.see("Пациент терапии")
            back(scenario)

            compose.see("Игроки")
            compose.click("Игроки")
            // Once text has been typed, hasText matches the field's current content, so the field
            // is found by the typed name rather than by its placeholder.
            compose.onNode(hasSetTextAction() and hasText("Анна")).performTextClearance()
            compose.see("Игрок")
            compose.click("Игрок")
            compose.click("Кейс")
            compose.see("Редактировать назначения")
            // Back from the case returns to the directory, where the player row is tapped again to
            // reach the chat link.
            back(scenario)
            compose.see("Игрок")
            compose.click("Игрок")
            compose.click("Открыть чат с игроком")
            compose.see("Игрок видит ответы всех мастеров как ответы приёмной.")
            compose.screen(scenario, "directory-chat")
        }
    }

    @Test
    @Config(qualifiers = "h891dp")
    fun aPlayersKnowledgeGroupsAreToggledAndSaved() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openPanelEntry("Игроки и персонажи")
            compose.see("Найдено: 2")
            compose.click("Игрок")
            compose.click("Знания")
            // The player starts with one group granted in the seed.
            compose.see("Выбрано: 1")
            compose.click("Тайны подвала")
            compose.click("Медперсонал")
            // Ticking one group and unticking the other leaves the count at one; the final check
            // shows which of them was on before.
            compose.see("Выбрано: 1")
            compose.click("Сохранить")
            compose.see("Допуски сохранены")
            compose.screen(scenario, "directory-knowledge")
            synchronized(stub.state) {
                // The player's directory id is found by user id 1. The saved groups are those
                // whose playerIds contain it, and only the newly ticked group may remain, which
                // proves both the addition and the removal reached the stub.
                val player = stub.state.masterPlayers.first { it.userId == 1L }.id
                assertEquals(listOf("Тайны подвала"), stub.state.knowledgeGroups.filter { player in it.playerIds }.map { it.name })
            }
        }
    }
}
