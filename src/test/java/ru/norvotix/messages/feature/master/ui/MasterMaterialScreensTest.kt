/*
 * Drives three master screens in Compose against a stub server started in-process on a free port.
 * Each test builds its view model on the real ApiClient services and waits for visible text. The
 * server start and the ApiClient setup, with a token for user 2, run when the test instance is
 * built, so every test gets them before its body and @After shuts the server down. The stub's
 * state is only read or seeded inside synchronized(server.state), the same lock the stub state is
 * guarded by elsewhere in these tests.
 */
package ru.norvotix.messages.feature.master.ui

import android.app.Application
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.master.MasterReferenceListViewModel
import ru.norvotix.messages.feature.master.MasterRulesViewModel
import ru.norvotix.messages.feature.master.MasterTagsViewModel
import ru.norvotix.messages.feature.master.data.MasterReferenceKind
import ru.norvotix.messages.feature.master.data.MasterReferenceRepository
import ru.norvotix.messages.feature.master.data.MasterRulesRepository
import ru.norvotix.messages.feature.master.data.MasterTagsRepository
import ru.norvotix.messages.feature.master.data.ReferenceTarget
import ru.norvotix.messages.feature.master.data.RuleImageReader
import ru.norvotix.messages.stubs.Material
import ru.norvotix.messages.stubs.StubServer
import ru.norvotix.messages.testing.screenRule

/** The rules manager's form, the reference list's buttons and the tag wiki's delete dialog, on the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MasterMaterialScreensTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = screenRule(compose)

    /**
     * Port 0 lets the system pick a free port, so the URL below must read the chosen one back from
     * server.port.
     */
    private val server = StubServer(verbose = false).start(0)

    init {
        val token = server.state.issueToken(server.state.users.getValue(2))
        // The token goes in as a lambda that returns the single token issued above for user 2.
        ApiClient.init("http://127.0.0.1:${server.port}", { token }, false)
    }

    @After
    fun stop() = server.shutdown()

    /**
     * Appends one npcs material per name, each with the stub's next npcs id and only a name text,
     * under the state lock so the server never sees a half-added list.
     */
    private fun addNpcs(vararg names: String) = synchronized(server.state) {
        names.forEach { name -> server.state.materials += Material("npcs", server.state.nextId("npcs")).also { it.texts["name"] = name } }
    }

    /**
     * Polls up to 10 seconds until at least one semantics node carries this text; it fails the
     * test on timeout rather than returning false.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun referenceListLoadsMoreSearchesOnTheServerAndRefreshes() {
        // Twenty-five names, "Гость 0" to "Гость 24"; the first page counts 20, and after loading
        // more the count of 26 means the stub already held one other npc.
        addNpcs(*Array(25) { "Гость $it" })
        val viewModel = MasterReferenceListViewModel(SavedStateHandle(mapOf("kind" to "npcs")), MasterReferenceRepository(ApiClient.masterReferenceService))
        compose.setContent { MasterReferenceListScreen(true, {}, { _, _ -> }, {}, viewModel) }
        waitForText("Найдено: 20")

        // The load-more button sits past the end of the lazy list, so the list must be scrolled to
        // it before it can be clicked.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Загрузить ещё"))
        compose.onNodeWithText("Загрузить ещё").performClick()
        waitForText("Найдено: 26")

        // Server-side search: "Гость 1" matches "Гость 1" and "Гость 10" to "Гость 19", which
        // gives 11.
        compose.onNodeWithText("Поиск").performTextInput("Гость 1")
        waitForText("Найдено: 11")

        addNpcs("Гость 100")
        // The npc added straight into stub state only shows after the refresh action queries the
        // server again: 11 + "Гость 100" = 12.
        compose.onNodeWithContentDescription("Обновить").performClick()
        waitForText("Найдено: 12")
    }

    @Test
    fun deletingAUsedTagShowsTheRefusalAndLinksToTheStory() {
        // Records every target the screen asks to open, so the final assert proves exactly one
        // navigation happened.
        val opened = mutableListOf<ReferenceTarget>()
        val viewModel = MasterTagsViewModel(MasterTagsRepository(ApiClient.masterTagsService))
        compose.setContent { MasterTagsScreen(true, {}, { opened += it }, viewModel) }
        waitForText("Мистика")
        compose.onNodeWithText("Мистика").performClick()
        waitForText("Ночной обход →")

        compose.onNodeWithContentDescription("Удалить тег").performClick()
        compose.onNodeWithText("Удалить").performClick()
        // The stub refuses to delete a tag that one story still uses, and the screen shows that
        // refusal instead of removing the tag.
        waitForText("Тег используется (сюжетов: 1). Сначала снимите его в связанных ролях и сюжетах.")

        compose.onNodeWithText("Сюжеты: Ночной обход →").performClick()
        // The story link hands a story card target with id 1 to the callback, and nothing else was
        // opened before it.
        assertEquals(listOf<ReferenceTarget>(ReferenceTarget.Card(MasterReferenceKind.STORIES, 1)), opened)
    }

    @Test
    fun rulesManagerCreatesANewsDraftAndSwitchesToLore() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The kind in SavedStateHandle picks the news list first; RuleImageReader is built on the
        // application context.
        val viewModel = MasterRulesViewModel(SavedStateHandle(mapOf("kind" to "news")), MasterRulesRepository(ApiClient.masterRulesService), RuleImageReader(app))
        compose.setContent { MasterRulesScreen(true, {}, viewModel) }
        // Waiting for a seeded news title confirms the list has loaded before the create action is
        // used.
        waitForText("Закрытие сезона")

        compose.onNodeWithContentDescription("Создать").performClick()
        compose.onNodeWithText("Название *").performTextInput("Сбор у входа")
        // The save button sits below the form's fold, so the form is scrolled to it first.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Сохранить"))
        compose.onNodeWithText("Сохранить").performClick()
        waitForText("Черновик · Не опубликовано")
        // The draft status is kept in ruleExtras under "news:<id>", not on the news item; last()
        // is the item this save just created.
        assertEquals("draft", synchronized(server.state) { server.state.ruleExtras["news:${server.state.news.last().id}"]?.status })
        assertEquals("Сбор у входа", server.state.news.last().title)

        // Back returns to the list, where the lore tab loads its own seeded items.
        compose.onNodeWithContentDescription("Назад").performClick()
        compose.onNodeWithText("Лор").performClick()
        waitForText("Основание больницы")
    }
}
