/*
 * Opens the public role grid as the master user, edits the seeded role with id 2 through its
 * editor and department picker, and checks the stub's stored copy after each step. Unlike the
 * other master tests, the token is issued and ApiClient pointed at the server inside the test
 * body, after the server has started. The class also pins a fixed screen size through its
 * Robolectric qualifiers.
 */
package ru.norvotix.messages.feature.master.ui

import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel
import ru.norvotix.messages.feature.master.data.MasterPublicRolesRepository
import ru.norvotix.messages.stubs.StubServer
import ru.norvotix.messages.testing.screenRule

/** The public role grid, one screen built from its seven files: list, card, editor with its department picker, leave dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w411dp-h891dp")
class MasterPublicRolesScreenTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = screenRule(compose)

    private val server = StubServer(verbose = false).start(0)

    @After
    fun stop() = server.shutdown()

    private fun waitForText(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Reads role 2 fresh from the stub on every call, under the state lock, so each assert sees
     * what the server saved rather than a copy taken earlier.
     */
    private fun surgeon() = synchronized(server.state) { server.state.characterRoles.first { it.id == 2L } }

    @Test
    fun aRoleIsOpenedMovedToAnotherDepartmentAndUnsavedEditsAreDiscardedOnLeaving() {
        val token = synchronized(server.state) { server.state.issueToken(server.state.userByEmail("master@example.com")!!) }
        ApiClient.init("http://127.0.0.1:${server.port}", { token }, false)
        val viewModel = MasterPublicRolesViewModel(MasterPublicRolesRepository(ApiClient.masterPublicRolesService))
        compose.setContent { MasterPublicRolesScreen(hasAccess = true, onBack = {}, viewModel = viewModel) }

        // The title comes from the stub seed, so the test follows whatever that role is called
        // there.
        waitForText(surgeon().title)
        compose.onNodeWithText(surgeon().title).performClick()
        waitForText("Полный текст роли")
        compose.onNodeWithText("Редактировать").performClick()
        waitForText("Тип роли")
        // The department picker lists the fixed departments and closes on a choice.
        compose.onNodeWithText(surgeon().department!!).performClick()
        compose.onNodeWithText("1 лечебное отделение").performClick()
        compose.onNodeWithText("Сохранить").performClick()
        waitForText("Роль сохранена")
        // The stub now holds the new department, so the save went to the server, not just the
        // form.
        assertEquals("1 лечебное отделение", surgeon().department)

        compose.onNodeWithText("Редактировать").performClick()
        // The first editable node in the editor is taken as the title field; replacing its text
        // creates an unsaved edit.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("Хирург-ординатор")
        // Leaving with unsaved edits asks first, and confirming the discard returns to the card
        // without a request.
        compose.onNodeWithContentDescription("Назад").performClick()
        waitForText("Отменить изменения?")
        compose.onNodeWithText("Отменить изменения").performClick()
        waitForText("Полный текст роли")
        // The stored title is unchanged and exactly one node shows the old title, so the card
        // shows the server's version again.
        assertEquals("Хирург", surgeon().title)
        assertEquals(1, compose.onAllNodes(hasText("Хирург")).fetchSemanticsNodes().size)
    }
}
