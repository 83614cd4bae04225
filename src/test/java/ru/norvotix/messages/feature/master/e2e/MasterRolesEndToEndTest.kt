package ru.norvotix.messages.feature.master.e2e

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.norvotix.messages.LocalStart
import ru.norvotix.messages.feature.master.e2e.MasterSession.see
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.feature.master.e2e.MasterSession.click
import ru.norvotix.messages.feature.master.e2e.MasterSession.openPanelEntry
import ru.norvotix.messages.feature.master.e2e.MasterSession.screen
import ru.norvotix.messages.stubs.StubServer

/** The closed roles ("Роли") from MainActivity: a doctor role, a patient role's levels and master fields, a text edited and saved. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MasterRolesEndToEndTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var stub: StubServer

    @Before
    fun setUp() {
        stub = LocalStart.startStub()
        LocalStart.selectLocalServer()
    }

    @After
    fun tearDown() = stub.shutdown()

    @Test
    fun aDoctorRoleThenAPatientLevelIsOpenedEditedAndSaved() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openPanelEntry("Роли")
            compose.see("Хирург")
            compose.click("Хирург")
            compose.see("ФИО персонажа")
            compose.click("Мастерское")
            compose.see("Игротехническая информация")
            compose.screen(scenario, "role-doctor")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

            compose.see("Пациент терапии")
            compose.click("Пациент терапии")
            compose.see("Пациент Н2")
            compose.click("Пациент Н2")
            compose.click("Редактировать роль")
            compose.onNode(hasSetTextAction() and hasText("Биография персонажа")).performTextInput("Родился в подвале.")
            compose.click("Мастерское")
            compose.onNode(hasSetTextAction() and hasText("Игротехническая информация")).performTextInput("Ключ у санитара.")
            compose.click("Сохранить: Пациент Н2")
            compose.see("Пациент Н2: изменения сохранены")
            compose.screen(scenario, "role-patient")

            val id = synchronized(stub.state) { stub.state.characterRoles.first { it.title == "Пациент терапии" }.id }
            synchronized(stub.state) {
                assertEquals("Родился в подвале.", stub.state.workingRoles.getValue("patient-h2:$id").get("biography").asString)
                assertEquals("Ключ у санитара.", stub.state.workingRoleNotes.getValue("patient-h2:$id").get("master_technical_info").asString)
            }
        }
    }
}
