/*
 * Tests the case statistics screen on its own, without MainActivity. It seeds one doctor case into
 * a fresh stub, issues the master a token and points ApiClient straight at the stub. It then
 * builds the view model over the case and public-role repositories. The test opens a role, checks
 * its applicant counts, ticks the applicant, runs the check and saves. Finally it confirms that
 * the stub stored the assignment under the case's type with the role's catalogue id.
 */
package ru.norvotix.messages.feature.master.ui

import android.app.Application
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.master.MasterCaseStatsViewModel
import ru.norvotix.messages.feature.master.data.CaseStatsRepository
import ru.norvotix.messages.feature.master.data.MasterPublicRolesRepository
import ru.norvotix.messages.stubs.StubServer
import ru.norvotix.messages.stubs.jsonOf
import ru.norvotix.messages.testing.screenRule

/** The case statistics: a role's applicants, reserve choices and assignments, ticked and saved as one batch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w411dp-h891dp")
class MasterCaseStatsScreenTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = screenRule(compose)

    /**
     * Port 0 lets the stub take a free port, which is read back through server.port. Each test
     * instance gets its own server, shut down in stop.
     */
    private val server = StubServer(verbose = false).start(0)

    @After
    fun stop() = server.shutdown()

    private fun waitForText(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aTickedApplicantIsAssignedAfterTheCheck() {
        val state = server.state
        synchronized(state) {
            // The main choice is Хирург and the secondary choice another role, so Хирург should
            // count one main choice and no reserve ones.
            state.cases[1] = jsonOf(
                "id" to 11, "case_type" to "doctor", "player_phone" to "1", "player_socials" to "@p", "player_consent" to true,
                "case" to jsonOf("character_name" to "Иван", "desired_role" to "Хирург", "secondary_desired_role" to "Терапевт"),
                "assigned_role" to null, "created_at" to null, "updated_at" to null,
            )
        }
        val token = synchronized(state) { state.issueToken(state.userByEmail("master@example.com")!!) }
        // The token supplier returns the master's token, so requests are authorised without going
        // through login.
        ApiClient.init("http://127.0.0.1:${server.port}", { token }, false)
        val viewModel = MasterCaseStatsViewModel(
            CaseStatsRepository(ApiClient.masterCaseService, MasterPublicRolesRepository(ApiClient.masterPublicRolesService)),
        )
        compose.setContent { MasterCaseStatsScreen(hasAccess = true, onBack = {}, onOpenCase = {}, viewModel = viewModel) }

        waitForText("Хирург")
        compose.onNodeWithText("Хирург").performClick()
        // Counts for the selected role: one main choice, no reserve choices, and no assignments
        // before anything is ticked.
        waitForText("Основной выбор: 1")
        compose.onNodeWithText("Запасной выбор: 0").assertExists()
        compose.onNodeWithText("Назначения с учётом правок: 0").assertExists()
        // The first toggleable node is the only applicant, and ticking it raises the planned count
        // to 1 before anything is sent.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.onNodeWithText("Назначения с учётом правок: 1").assertExists()
        // The check has to pass before the apply step is offered, and the whole batch is then
        // saved at once.
        compose.onNodeWithText("Проверить · анкет: 1").performClick()
        waitForText("Применить назначения")
        compose.onNodeWithText("Сохранить всё").performClick()
        waitForText("Назначения сохранены · анкет: 1")
        // The assignment is stored under assigned_role keyed by the case type, and it must carry
        // Хирург's catalogue id.
        val assigned = synchronized(state) { state.cases.getValue(1).getAsJsonObject("assigned_role").getAsJsonObject("doctor") }
        assertEquals(state.characterRoles.first { it.title == "Хирург" }.id, assigned.get("character_role_id").asLong)
    }
}
