/*
 * Runs the real app under Robolectric, signed in as the seeded master, through the master panel's
 * rules manager for every kind except news. Each test opens a panel with openPanel, then taps,
 * types and waits on the Compose tree, and checks the stub server's state under its lock. Four
 * private helpers carry the common steps: save scrolls to the save button and taps it, retype
 * replaces a field's text, tick checks the checkbox beside a row in a picker dialog, and delete
 * confirms removal and waits for the record to leave the state. The h891dp qualifier gives the
 * tall screen the forms are laid out on.
 */
package ru.norvotix.messages.feature.master

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.norvotix.messages.LocalStart.waitForText
import ru.norvotix.messages.feature.master.e2e.MasterEndToEnd
import ru.norvotix.messages.feature.master.e2e.MasterSession.screen
import ru.norvotix.messages.stubs.RulesGroup

/**
 * The rules manager's kinds other than news, from MainActivity signed in as the seeded master (MasterEndToEnd's
 * steps, as in MasterPanelPart2Test): rules sections, rules groups, knowledge groups, lore and "about".
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MasterRulesManagerKindsTest : MasterEndToEnd() {
    /**
     * Read through the base class's stub each time, so it always points at the current test's
     * server state.
     */
    private val state get() = stub.state

    private fun save() {
        // Scrolling comes first so the button is composed and on screen before the click.
        scrollTo("Сохранить")
        compose.onNodeWithText("Сохранить").performClick()
    }

    private fun retype(label: String, text: String) {
        scrollTo(label)
        // Clearing before typing leaves exactly the new text, where performTextInput alone would
        // append to what the field already holds.
        field(label).performTextClearance()
        field(label).performTextInput(text)
    }

    /** Ticks the checkbox on the row of [label] in the open picker dialog (a row's text is no child of its checkbox). */
    private fun tick(label: String) {
        compose.waitForText(label)
        // The label's bounds are taken only from nodes inside a dialog, so a matching text
        // elsewhere on the screen cannot be picked.
        val row = compose.onNode(hasText(label) and hasAnyAncestor(isDialog())).fetchSemanticsNode().boundsInRoot
        // A checkbox is chosen when the label's vertical center falls within its top to bottom
        // range. For example, a label centred at y=300 matches a box spanning 280 to 320, while
        // the boxes on neighbouring rows do not.
        compose.onNode(isToggleable() and hasAnyAncestor(isDialog()) and SemanticsMatcher("beside $label") { row.center.y in it.boundsInRoot.top..it.boundsInRoot.bottom }).performClick()
    }

    private fun delete(gone: () -> Boolean) {
        // The first tap opens a confirmation; the second confirms it.
        compose.onNodeWithContentDescription("Удалить материал").performClick()
        compose.onNodeWithText("Удалить").performClick()
        // Polls gone() under the state lock for up to 10 seconds, so the test waits for the
        // server's deletion rather than for the UI.
        compose.waitUntil(10_000) { synchronized(state) { gone() } }
    }

    @Test
    @Config(qualifiers = "h891dp")
    fun rulesSectionNeedsAGroupIsCreatedRestrictedEditedWithAnImageAndDeleted() {
        openPanel("Правила") { scenario ->
            compose.waitForText("Поведение на игре")
            // Opens a seeded section first, so reading one that is open to everyone is checked
            // before anything is created.
            compose.onNodeWithText("Безопасность").performClick()
            compose.waitForText("Доступно всем")
            compose.onNodeWithContentDescription("Назад").performClick()

            // A section without a rules group is not sent.
            compose.waitForText("Поведение на игре")
            compose.onNodeWithContentDescription("Создать").performClick()
            field("Название *").performTextInput("Дежурства")
            save()
            compose.waitForText("Выберите группу правил.")
            // The count stays at the six seeded sections, showing the refused form made no
            // request.
            assertEquals(6, synchronized(state) { state.rulesSections.size })

            scrollTo("Группа правил: Выбрать")
            compose.onNodeWithText("Группа правил: Выбрать").performClick()
            tick("Правила для игроков")
            compose.waitForText("Группа правил: Правила для игроков")
            // Choosing the restricted access mode is what brings up the knowledge groups picker
            // below.
            compose.onNodeWithText("По допускам").performClick()
            scrollTo("Группы знаний: 0 · Выбрать")
            compose.onNodeWithText("Группы знаний: 0 · Выбрать").performClick()
            tick("Медперсонал")
            // The "Готово" button is matched only inside the dialog, so another node with the same
            // text cannot be hit.
            compose.onNode(hasText("Готово") and hasAnyAncestor(isDialog())).performClick()
            compose.screen(scenario, "rules-section-editor")
            save()
            compose.waitForText("По допускам: Медперсонал")
            val section = synchronized(state) { state.rulesSections.first { it.title == "Дежурства" } }
            // Access settings sit in ruleExtras under the key "rules-sections:" plus the section
            // id, apart from the section itself.
            val extras = synchronized(state) { state.ruleExtras.getValue("rules-sections:${section.id}") }
            synchronized(state) {
                assertEquals(state.rulesGroups.first { it.name == "Правила для игроков" }.id, section.groupId)
                // The access mode followed by the knowledge group ids must be exactly "restricted"
                // and the first seeded group, so no other group was linked.
                assertEquals(listOf("restricted", state.knowledgeGroups[0].id), listOf(extras.accessMode) + extras.knowledgeGroupIds)
            }

            // An edit with an image goes out as a multipart POST.
            compose.onNodeWithContentDescription("Редактировать").performClick()
            retype("Название *", "Ночные дежурства")
            scrollTo("Выбрать изображение")
            pickImage(scenario)
            save()
            // The wait reads the extras object captured above, so it passes only once the server
            // has stored an image id on that same object.
            compose.waitUntil(10_000) { synchronized(state) { extras.imageId != null } }
            compose.waitForText("По допускам: Медперсонал")
            synchronized(state) { assertEquals(listOf("Ночные дежурства", "image/png"), listOf(section.title, state.ruleImages.getValue(extras.imageId!!).mime)) }
            compose.screen(scenario, "rules-section")

            // Deleting the section must also leave no stored image.
            delete { section !in state.rulesSections && state.ruleImages.isEmpty() }
        }
    }

    @Test
    @Config(qualifiers = "h891dp")
    fun rulesGroupsPageOpenCreateAndEditButAreNeverDeleted() {
        // Twenty groups with orders 10 to 29 are added, so the list spans more than one batch and
        // needs the load-more button.
        synchronized(state) { repeat(20) { state.rulesGroups += RulesGroup(state.nextId("rules_group"), "Группа ${it + 10}", it + 10, "players") } }
        openPanel("Правила") { scenario ->
            compose.waitForText("Поведение на игре")
            compose.onNodeWithText("Группы правил").performClick()
            compose.waitForText("Порядок: 1 · Правил: 3")
            scrollTo("Загрузить ещё")
            compose.onNodeWithText("Загрузить ещё").performClick()
            // "Группа 29" is the last group added, so reaching it proves the second batch came in.
            scrollTo("Группа 29")
            compose.screen(scenario, "rules-groups")

            scrollTo("Мастерские правила")
            compose.onNodeWithText("Мастерские правила").performClick()
            compose.waitForText("Порядок: 3 · Правил: 1")
            // No delete icon may exist on a group's detail screen, because groups can be opened
            // and edited but not deleted.
            assert(compose.onAllNodesWithContentDescription("Удалить материал").fetchSemanticsNodes().isEmpty())
            compose.onNodeWithContentDescription("Назад").performClick()

            compose.waitForText("Группа 10")
            compose.onNodeWithContentDescription("Создать").performClick()
            field("Название *").performTextInput("Дежурства")
            // The order field holds a value already, so it is replaced rather than appended to.
            retype("Порядок", "5")
            save()
            compose.waitForText("Порядок: 5 · Правил: 0")
            val group = synchronized(state) { state.rulesGroups.first { it.name == "Дежурства" } }

            compose.onNodeWithContentDescription("Редактировать").performClick()
            retype("Название *", "Ночные дежурства")
            save()
            compose.waitUntil(10_000) { synchronized(state) { group.name == "Ночные дежурства" } }
            // The group object captured before the edit must still have order 5 once it is
            // renamed.
            assertEquals(5, group.order)
        }
    }

    @Test
    @Config(qualifiers = "h891dp")
    fun knowledgeGroupOpensIsCreatedWithAPlayerDeactivatedAndDeleted() {
        openPanel("Группы знаний") { scenario ->
            compose.waitForText("Активна · Игроков: 1 · Правил: 0")
            compose.onNodeWithText("Медперсонал").performClick()
            compose.waitForText("Код группы: staff")
            // The member row is labelled with the first seeded master player's id, read from the
            // state.
            compose.onNodeWithText("Игрок · #${synchronized(state) { state.masterPlayers[0].id }}").assertExists()
            compose.onNodeWithContentDescription("Назад").performClick()

            compose.waitForText("Тайны подвала")
            compose.onNodeWithContentDescription("Создать").performClick()
            field("Название *").performTextInput("Ночная смена")
            field("Код группы").performTextInput("night")
            compose.onNodeWithText("Игроки: 0 · Выбрать").performClick()
            tick("Второй игрок")
            compose.onNodeWithText("Готово").performClick()
            compose.screen(scenario, "knowledge-editor")
            save()
            compose.waitForText("Код группы: night")
            val group = synchronized(state) { state.knowledgeGroups.first { it.name == "Ночная смена" } }
            // The new group's players must be exactly the second seeded player and nobody else.
            synchronized(state) { assertEquals(setOf(state.masterPlayers[1].id), group.playerIds) }

            compose.onNodeWithContentDescription("Редактировать").performClick()
            // onNode requires exactly one match, so the active switch has to be the only
            // toggleable node on the editor; tapping it turns the group off.
            compose.onNode(isToggleable()).performClick()
            save()
            compose.waitForText("Неактивна · Игроков: 1 · Правил: 0")
            assertEquals(false, synchronized(state) { group.isActive })

            delete { group !in state.knowledgeGroups }
        }
    }

    @Test
    @Config(qualifiers = "h891dp")
    fun loreIsCreatedWithAnOrderAndAnImageEditedAndDeletedAndAboutOpensFromItsChip() {
        openPanel("Лор") { scenario ->
            compose.waitForText("Черновик главы")
            compose.onNodeWithContentDescription("Создать").performClick()
            field("Название *").performTextInput("Подвал")
            retype("Порядок", "7")
            scrollTo("Выбрать изображение")
            pickImage(scenario)
            save()
            compose.waitForText("Редактировать")
            val lore = synchronized(state) { state.lore.first { it.title == "Подвал" } }
            assertEquals(7, lore.order)
            // The lore image lives in ruleExtras under "lore:" plus the id, the same scheme the
            // rules sections use.
            assert(synchronized(state) { state.ruleExtras.getValue("lore:${lore.id}").imageId != null })

            compose.onNodeWithContentDescription("Редактировать").performClick()
            retype("Описание", "Тайны старого корпуса")
            save()
            // Waits on the lore object captured above, which the server has to update in place for
            // the description to change.
            compose.waitUntil(10_000) { synchronized(state) { lore.description == "Тайны старого корпуса" } }
            compose.waitForText("Редактировать")
            delete { lore !in state.lore }

            compose.waitForText("Черновик главы")
            // After the deletion the list is back, and "about" opens from its chip on the same
            // screen.
            compose.onNodeWithText("Об игре").performClick()
            compose.waitForText("Команда мастеров")
            compose.onNodeWithText("Команда мастеров").performClick()
            compose.waitForText("Редактировать")
            compose.screen(scenario, "about-record")
        }
    }
}
