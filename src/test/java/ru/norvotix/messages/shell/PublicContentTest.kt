/*
 * End-to-end tests of the read-only content the menu opens: news with paging, lore, about, the
 * role grid and rules, plus the master entry that only masters see. openFromMenu, back, scrollTo
 * and shows are the local steps; after opening an item, the tests go back twice, from the item to
 * its list and from the list to the menu, before opening the next entry. One test changes the
 * stub's published flags while the app is open, to check the error and retry path.
 */
package ru.norvotix.messages.shell

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.norvotix.messages.LocalStart
import ru.norvotix.messages.LocalStart.waitForText
import ru.norvotix.messages.R

/** Menu → news, lore, about, rules and character roles, as read from stubs/; the master entry by role. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PublicContentTest : ShellEndToEnd() {
    /**
     * The screens' back button, found by its content description.
     */
    private fun back() = compose.onNodeWithContentDescription("Назад").performClick()

    private fun openFromMenu(title: String) {
        compose.tab(R.string.nav_menu)
        // "Сетка ролей" is one of the menu's entries, so its presence shows the menu has loaded
        // before the tap.
        compose.waitForText("Сетка ролей")
        compose.tap(title)
    }

    /**
     * onNode has to match exactly one scrollable node on screen; that node is scrolled until a
     * child with this text comes into view.
     */
    private fun scrollTo(value: String) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(value))

    /**
     * Counts nodes, so an absent text gives false instead of an assertion error.
     */
    private fun shows(value: String) = compose.onAllNodesWithTextCount(value) > 0

    @Test
    fun newsPagesThroughAndOpensAPost() {
        launch {
            openFromMenu("Новости")
            compose.waitForText("Закрытие сезона")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/news"))
            // The pager sits below the list and is out of view until scrolled to.
            scrollTo("Далее")
            compose.waitForText("Страница 1 из 2")
            compose.tap("Далее")
            compose.waitForText("Страница 2 из 2")
            scrollTo("Открытие регистрации")
            compose.tap("Открытие регистрации")
            compose.waitForText("Кратко: Открытие регистрации.")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/news-post"))
            // Opening the post replaced the list screen, so the page label is no longer shown.
            assertEquals(false, shows("Страница 2 из 2"))
        }
    }

    @Test
    fun loreAboutAndRolesListAndOpenTheirItems() {
        launch {
            openFromMenu("О клинике")
            compose.waitForText("Основание больницы")
            // A draft lore chapter is not listed.
            assertEquals(false, shows("Черновик главы"))
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/lore"))
            compose.tap("Нынешние времена")
            compose.waitForText("История сервера: Нынешние времена.")
            // Two backs: from the item to its list, then from the list to the menu.
            back()
            back()

            openFromMenu("Орг. информация")
            compose.waitForText("Команда мастеров")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/about"))
            compose.tap("Как начать играть")
            compose.waitForText("Как начать играть — коротко.")
            back()
            back()

            openFromMenu("Сетка ролей")
            compose.waitForText("АДМИНИСТРАЦИЯ")
            compose.waitForText("ХИРУРГИЯ")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/roles"))
            scrollTo("Пациент хирургии")
            compose.tap("Пациент хирургии")
            compose.waitForText("Пациент: Пациент хирургии.")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/role"))
        }
    }

    @Test
    fun anItemUnpublishedAfterItsListLoadedFailsWithARetryThatBringsBackTheList() {
        // Opens a list and unpublishes one of its items in the stub under the stub's lock, then
        // taps that item. The detail request fails, "Повторить" reloads the list, and the list now
        // shows another item but not the unpublished one. It ends with back to leave the list.
        fun failsAndRetries(entry: String, item: String, other: String, unpublish: () -> Unit) {
            openFromMenu(entry)
            compose.waitForText(item)
            synchronized(stub.state) { unpublish() }
            compose.tap(item)
            compose.waitForText("Повторить")
            compose.tap("Повторить")
            compose.waitForText(other)
            assertEquals(false, shows(item))
            back()
        }
        launch {
            failsAndRetries("Сетка ролей", "Главный врач", "Хирург") {
                // Roles are hidden by their published flag, lore and about entries by clearing
                // their publish time.
                stub.state.characterRoles.first { it.title == "Главный врач" }.isPublished = false
            }
            failsAndRetries("О клинике", "Основание больницы", "Нынешние времена") {
                stub.state.lore.first { it.title == "Основание больницы" }.publishedAt = null
            }
            failsAndRetries("Орг. информация", "О проекте", "Команда мастеров") {
                stub.state.about.first { it.title == "О проекте" }.publishedAt = null
            }
        }
    }

    @Test
    fun rulesArePublicLoggedOutAndByAccessLoggedInAndOnlyMastersSeeTheMasterEntry() {
        launch {
            openFromMenu("Правила")
            compose.waitForText("Поведение на игре")
            // Logged out, only public rules are listed: game mechanics and the master entry are
            // not shown.
            assertEquals(false, shows("Игровые механики"))
            assertEquals(false, shows("Мастерка"))
            compose.tap("Безопасность")
            compose.waitForText("Раздел «Безопасность».")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/rules-section"))
            back()
            back()

            compose.logIn("player@example.com", "player-password")
            openFromMenu("Правила")
            // A logged-in player also sees the rules open to players, but not the master-only
            // story rules.
            compose.waitForText("Игровые механики")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/rules"))
            assertEquals(false, shows("Ведение сюжета"))
            back()
            // After leaving the rules, the menu still has no master entry for a player.
            assertEquals(false, shows("Мастерка"))
        }
    }

    @Test
    fun mastersSeeTheMasterEntry() {
        launch {
            compose.logIn("master@example.com", "master-password")
            compose.tab(R.string.nav_menu)
            compose.waitForText("Мастерка")
            LocalStart.writeScreen(it, compose, File("target/e2e-shell/menu-master"))
        }
    }
}
