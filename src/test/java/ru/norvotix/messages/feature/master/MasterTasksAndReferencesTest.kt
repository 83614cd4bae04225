/*
 * Drives the running app's master panel under Robolectric as the seeded master, through task
 * assignment, relation pickers and the other material kinds. Tests open a panel through openPanel,
 * use MasterSession's click, see and screen steps, and check the stub server's state under its
 * lock. The tick helper finds a checkbox by a sibling's text, reachAndClick scrolls a lazy list
 * until a row is composed, and material looks up a stored card by kind and label. Several tests
 * run on a tall screen so that long forms fit.
 */
package ru.norvotix.messages.feature.master

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.feature.master.e2e.MasterEndToEnd
import ru.norvotix.messages.feature.master.e2e.MasterSession.click
import ru.norvotix.messages.feature.master.e2e.MasterSession.screen
import ru.norvotix.messages.feature.master.e2e.MasterSession.see

/** Master panel part 2 from MainActivity as the seeded master: a task's assignee, reference relations and the other kinds. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MasterTasksAndReferencesTest : MasterEndToEnd() {
    /** Ticks the picker's checkbox beside [label], once the choices are in (the rows' nodes are all siblings: search first). */
    private fun tick(label: String) = (isToggleable() and hasAnySibling(hasText(label, substring = true))).let { box ->
        compose.waitUntil(10_000) { compose.onAllNodes(box).fetchSemanticsNodes().isNotEmpty() }
        // onNode needs exactly one match, so callers narrow the picker with a search first when
        // more than one row could contain the label.
        compose.onNode(box).performClick()
    }

    /** Scrolls the screen's lazy list to [text] (a form's lower rows are not composed before), once it shows, and taps it. */
    private fun reachAndClick(text: String) {
        // Scrolling throws while no composed or indexed row has the text yet, so the failure is
        // caught and retried until it succeeds or 10 seconds pass.
        compose.waitUntil(10_000) { runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text)) }.isSuccess }
        compose.click(text)
    }

    /**
     * first() throws if the stub has no such card, which fails the test at the lookup.
     */
    private fun material(kind: String, label: String) = synchronized(stub.state) { stub.state.materials.first { it.kind == kind && it.label == label } }

    @Test
    @Config(qualifiers = "h891dp")
    fun taskAssigneeIsChosenInThePicker() {
        // A second verified master is added before the app starts, so the assignee picker can
        // offer her, and her id is compared at the end.
        val second = synchronized(stub.state) { stub.state.addUser("Ольга Мастерова", "olga@example.com", "olga-password", listOf("master"), verified = true) }
        openPanel("Задачи") { scenario ->
            compose.see("Написать вводную")
            compose.click("Написать вводную")
            compose.see("Исполнитель: не назначен")
            compose.onNodeWithContentDescription("Редактировать задачу").performClick()
            compose.click("Исполнитель: не назначен")
            compose.see("Ольга Мастерова")
            // Players are not offered; the search matches names and e-mails.
            assertEquals(0, compose.onAllNodesWithText("player@example.com").fetchSemanticsNodes().size)
            // Searching by part of the e-mail checks that search covers addresses and not only
            // names.
            field("Поиск мастера").performTextInput("olga@")
            compose.screen(scenario, "task-assignee")
            compose.click("Ольга Мастерова")
            compose.see("Исполнитель: Ольга Мастерова")
            reachAndClick("Сохранить")
            compose.see("Исполнитель: Ольга Мастерова · olga@example.com")
            // The stored task's assignee must be the id of the master added above.
            assertEquals(second.id, synchronized(stub.state) { stub.state.tasks.first { it.title == "Написать вводную" }.assignedTo })
        }
    }

    @Test
    @Config(qualifiers = "h891dp")
    fun itemLocationIsSetThroughTheRelationPicker() {
        // The garden card is read before the panel opens; its id is compared with the item's links
        // after saving.
        val garden = material("locations", "Сад")
        openPanel("Предметы") { scenario ->
            compose.see("Старый журнал")
            compose.click("Старый журнал")
            compose.see("Связанных карточек нет.")
            compose.onNodeWithContentDescription("Редактировать").performClick()
            reachAndClick("Локации: 0 · Выбрать")
            compose.see("Морг")
            // The lower-case fragment has to keep "Сад" in the list so that tick can find its box.
            field("Поиск").performTextInput("са")
            tick("Сад")
            compose.screen(scenario, "relation-picker")
            compose.click("Готово")
            compose.see("Локации: 1 · Выбрать")
            reachAndClick("Сохранить")
            compose.see("Сад →")
            // The item's location ids must be exactly the garden.
            assertEquals(listOf(garden.id), synchronized(stub.state) { material("items", "Старый журнал").locationIds.toList() })
        }
    }

    @Test
    fun otherKindsListAndOpenACardWithTheirOwnFields() {
        openPanel("Сюжеты") { scenario ->
            // Stories count the loaded cards against the total; each card shows its kind's fields and links.
            for ((kind, count, card, shown) in listOf(
                listOf("Сюжеты", "Показано: 1 из 1", "Ночной обход", "Санитар Пётр →"),
                listOf("Н-явления", "Найдено: 2", "Бледная лихорадка", "Лихорадка без причины."),
                listOf("Локации", "Найдено: 2", "Морг", "Ключ от морга →"),
                listOf("НПС", "Найдено: 1", "Санитар Пётр", "Серый халат."),
            )) {
                // Stories is the panel already open, so only the other kinds need their tab
                // tapped.
                if (kind != "Сюжеты") compose.click(kind)
                compose.see(count)
                compose.click(card)
                compose.see(shown)
                compose.screen(scenario, "card-$kind")
                // The first back returns from the card to the list, where the search field shows;
                // the second returns to the panel's home, so the next kind starts from there.
                compose.onNodeWithContentDescription("Назад").performClick()
                compose.see("Поиск")
                compose.onNodeWithContentDescription("Назад").performClick()
                compose.see("Публичная сетка ролей")
            }
        }
    }

    @Test
    fun demonsFilterByClassificationAndTakeOneFromTheEditorsChips() {
        openPanel("Н-явления") { scenario ->
            compose.see("Найдено: 2")
            // The H2 filter chip narrows the two seeded demons to one.
            compose.click("Н2")
            compose.see("Найдено: 1")
            compose.see("Шёпот")
            compose.onNodeWithContentDescription("Создать: Н-явление").performClick()
            field("Название").performTextInput("Серая тоска")
            compose.click("H3")
            compose.screen(scenario, "demon-editor")
            reachAndClick("Сохранить")
            compose.see("Связанных карточек нет.")
            compose.see("Н3")
            // The chip picked in the editor is stored under texts["classification"].
            assertEquals("H3", material("demons", "Серая тоска").texts["classification"])
        }
    }

    @Test
    @Config(qualifiers = "h891dp")
    fun storyTakesAParticipantANewTagAndAnNpcFromThePickers() {
        openPanel("Сюжеты") { scenario ->
            compose.see("Показано: 1 из 1")
            compose.onNodeWithContentDescription("Создать: Сюжет").performClick()
            field("Название").performTextInput("Побег из палаты")
            reachAndClick("Участники: 0 · Выбрать")
            // Searching first leaves a single matching row, as tick requires.
            field("Поиск").performTextInput("Анна")
            tick("Анна Смирнова")
            compose.click("Готово")
            reachAndClick("Теги: 0 · Выбрать")
            compose.see("Мистика")
            field("Поиск").performTextInput("Погоня")
            // A search with no matching tag offers to create it under that name; the story must
            // then link the new tag.
            compose.click("Новый тег: Погоня")
            compose.click("Готово")
            reachAndClick("НПС: 0 · Выбрать")
            tick("Санитар Пётр")
            compose.click("Готово")
            compose.screen(scenario, "story-editor")
            reachAndClick("Сохранить")
            compose.see("Санитар Пётр →")
            val story = material("stories", "Побег из палаты")
            synchronized(stub.state) {
                // The one participant picked is expected to be stored with the type patient_n1.
                assertEquals("patient_n1", story.participants.single().type)
                assertEquals("Погоня", stub.state.tags.first { it.id == story.tagIds.single() }.name)
                assertEquals(material("npcs", "Санитар Пётр").id, story.npcIds.single())
            }
        }
    }
}
