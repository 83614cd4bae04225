/*
 * Renders ThreadListScreen under Robolectric against a StubServer and drives it through Compose
 * test nodes. Before composing, the test creates a group through the repository, so the list holds
 * both the reception thread and a group. It then switches section tabs and checks which thread
 * titles exist. It also records the ids passed to onOpenThread, which shows that clicking a row
 * opens its thread.
 */
package ru.norvotix.messages.feature.chat

import android.app.Application
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.chat.data.PlayerChatRepository
import ru.norvotix.messages.feature.chat.ui.ThreadListScreen
import ru.norvotix.messages.stubs.StubServer
import ru.norvotix.messages.testing.screenRule

/** The thread list on the stub server: the section tabs filter the threads, and a row opens its thread. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ThreadListScreenTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = screenRule(compose)

    /**
     * Started when the test instance is built, which JUnit does once per test method, and shut
     * down in stop.
     */
    private val server = StubServer(verbose = false).start(0)

    @After
    fun stop() = server.shutdown()

    /**
     * Polls for up to ten seconds for any node carrying the text, since the list is filled
     * asynchronously from the server.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun sectionTabsFilterTheListAndARowOpensItsThread() {
        val token = synchronized(server.state) { server.state.issueToken(server.state.users.getValue(1)) }
        ApiClient.init("http://127.0.0.1:${server.port}", { token }, false)
        val repository = PlayerChatRepository(ApiClient.playerMessagesService)
        val groupId = runBlocking { (repository.createGroup("Ординаторская", listOf(3L)) as AppResult.Success).data.id }
        val opened = mutableListOf<Long>()
        val viewModel = ThreadListViewModel(repository)
        compose.setContent { ThreadListScreen(onOpenThread = { opened += it }, onBack = {}, viewModel = viewModel) }
        waitForText("Приёмная")
        // The default tab shows the reception thread but not the group.
        assertEquals(0, compose.onAllNodes(hasText("Ординаторская")).fetchSemanticsNodes().size)

        compose.onNodeWithText("Группы").performClick()
        waitForText("Ординаторская")
        assertEquals(0, compose.onAllNodes(hasText("Приёмная")).fetchSemanticsNodes().size)
        // Clicking the group row should report the group's id. Switching to Личное then shows the
        // empty-list text, because this player has no direct threads.
        compose.onNodeWithText("Ординаторская").performClick()
        compose.onNodeWithText("Личное").performClick()
        waitForText("Нет активных диалогов")
        assertEquals(listOf(groupId), opened)
    }
}
