/*
 * Runs the "My role" tab end to end through MainActivity against a local stub server, started
 * before each test and logged into through the auth screen by onMyRole. Tests seed the player's
 * case either over HTTP as the app or the master panel would (seedCase, assign, both through send
 * with tokens issued by the stub) or by editing the stub's state under its lock. They then drive
 * the UI and read case 1 back from the stub. Saves are checked on the stub, drafts through a fresh
 * MyRoleDraftStore over the same preferences.
 */
package ru.norvotix.messages.feature.myrole

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import java.io.File
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.norvotix.messages.LocalStart
import ru.norvotix.messages.LocalStart.waitForText
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.R
import ru.norvotix.messages.feature.myrole.data.MyRoleDraftStore
import ru.norvotix.messages.stubs.StubServer

/** "My role" from MainActivity as the seeded player (id 1): applications, drafts and the roles a master assigned. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MyRoleScreenTest {
    /**
     * An empty rule, since the activity is launched by ActivityScenario inside each test, not by
     * the rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Set in setUp, so it exists before any test body or helper touches it.
     */
    private lateinit var stub: StubServer
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * A new store on each access, so every read goes through what was persisted, not an in-memory
     * copy.
     */
    private val draftStore get() = MyRoleDraftStore(context)
    /**
     * Case of the player with key 1, deep-copied inside the lock so later server writes never
     * change a value the test holds; null once no case exists.
     */
    private val case: JsonObject? get() = synchronized(stub.state) { stub.state.cases[1L]?.deepCopy() }

    @Before
    fun setUp() {
        // The stub must be running before the app is switched to the local server.
        stub = LocalStart.startStub()
        LocalStart.selectLocalServer()
    }

    @After
    fun tearDown() = stub.shutdown()

    @Test
    fun doctorApplicationBackToPickerClearsItThenSaveCreatesTheCase() = onMyRole { scenario ->
        compose.waitForText("Выберите анкету для персонажа")
        LocalStart.writeScreen(scenario, compose, File("target/screens/myrole-picker"))
        compose.onNodeWithText("Анкета врача").performClick()
        fillQuestionnaire()
        // The name is typed only to prove below that leaving the form drops it.
        field("Имя персонажа").performScrollTo().performTextInput("Доктор Ким")
        // Back to the picker drops the form: choosing the doctor again starts empty.
        compose.onNodeWithText("Назад").performScrollTo().performClick()
        compose.waitForText("Выберите анкету для персонажа")
        // Filling the form sent nothing: the stub still has no case.
        assertNull(case)

        // A form being filled is kept as a draft: leaving the tab and coming back restores it.
        compose.onNodeWithText("Анкета врача").performClick()
        field("Имя персонажа").performScrollTo().performTextReplacement("Доктор Ким")
        // The draft is written 400 ms after the last edit; Robolectric's clock moves only when told.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The store is read for user 1, the seeded player, and holds the typed name without any
        // save request.
        assertEquals("Доктор Ким", draftStore.load(1L)!!.doctorApplication.characterName)
        // Switching to the messages tab and back rebuilds the role screen, which then restores the
        // stored draft.
        compose.onNodeWithContentDescription(context.getString(R.string.nav_messages)).performClick()
        compose.onNodeWithContentDescription(context.getString(R.string.nav_role)).performClick()
        compose.waitForText("Восстановлен несохранённый черновик")
        field("Имя персонажа").assertTextContains("Доктор Ким")

        // Saved, the stub holds the doctor case.
        compose.onNodeWithText("Сохранить").performScrollTo().performClick()
        compose.waitForText("Заявка сохранена")
        assertEquals("doctor", case!!.get("case_type").asString)
        assertEquals("Доктор Ким", case!!.getAsJsonObject("case").get("character_name").asString)
        // The phone comes from fillQuestionnaire, so the saved case also carries the draft's
        // questionnaire fields.
        assertEquals("+7 900 000-00-00", case!!.get("player_phone").asString)
    }

    @Test
    @Config(qualifiers = "h891dp") // the picker's search field: robolectric#8460 with a width qualifier
    fun patientApplicationSavesItsDiseasesPerLevel() = onMyRole { scenario ->
        compose.waitForText("Выберите анкету для персонажа")
        compose.onNodeWithText("Анкета пациента").performClick()
        fillQuestionnaire()
        // The three disease levels repeat the same labels; index 0 is the H1 picker, whose label
        // counts choices out of the limit of 3.
        compose.onAllNodesWithText("Выбрать заболевания (0/3)")[0].performScrollTo().performClick()
        field("Поиск").performTextInput("астма")
        compose.onNodeWithText("Бронхиальная астма").performClick()
        compose.onNodeWithText("Готово").performClick()
        // Index 1 is H2 and index 2 (below) is H3, matching the any and none flags asserted after
        // the save.
        compose.onAllNodesWithText("Любая — мне не важно, какое будет заболевание")[1].performScrollTo().performClick()
        compose.onAllNodesWithText("Никакая из списка — предложу свою патологию")[2].performScrollTo().performClick()
        LocalStart.writeScreen(scenario, compose, File("target/screens/myrole-patient"))
        compose.onNodeWithText("Сохранить").performScrollTo().performClick()
        compose.waitForText("Заявка сохранена")

        val body = case!!.getAsJsonObject("case")
        assertEquals("patient", case!!.get("case_type").asString)
        // single() also fails if more than one disease was saved for H1.
        assertEquals("Бронхиальная астма", body.getAsJsonArray("diseases_h1").single().asString)
        assertEquals(true, body.get("diseases_h2_any").asBoolean)
        assertEquals(true, body.get("diseases_h3_none").asBoolean)
    }

    @Test
    fun existingApplicationRefusedByThePathologyCheckThenEditedWithPutAndDeleted() {
        // Three diseases go through the POST, where the stub's rules allow them.
        seedCase("patient", """"diseases_h1":["Аутоагрессия","Эпилепсия","Гангрена (омертвение тканей)"]""")
        // Kept from before the three-disease limit: the form shows four, the pathology check refuses them.
        synchronized(stub.state) { stub.state.cases.getValue(1L).getAsJsonObject("case").getAsJsonArray("diseases_h1").add("Covid-19") }
        onMyRole { scenario ->
            compose.waitForText("Анкета пациента")
            // The case and the request count are taken before the click; both staying equal proves
            // the refusal sent no request and changed nothing.
            val before = case
            val requests = stub.requestCount
            compose.onNodeWithText("Сохранить").performScrollTo().performClick()
            compose.waitForText("Для Н1 можно выбрать не более трёх заболеваний.")
            LocalStart.writeScreen(scenario, compose, File("target/screens/myrole-pathology"))
            assertEquals(requests, stub.requestCount)
            assertEquals(before, case)

            // "Любая" for Н1 clears its list; the save goes out as a PUT of the same case.
            compose.onAllNodesWithText("Любая — мне не важно, какое будет заболевание")[0].performScrollTo().performClick()
            field("Свои идеи").performScrollTo().performTextInput("Хочу играть с другом")
            compose.onNodeWithText("Сохранить").performScrollTo().performClick()
            compose.waitForText("Заявка сохранена")
            // Same id before and after: the existing case was updated in place, not created again.
            assertEquals(before!!.get("id"), case!!.get("id"))
            assertEquals(true, case!!.getAsJsonObject("case").get("diseases_h1_any").asBoolean)
            assertEquals("Хочу играть с другом", case!!.getAsJsonObject("case").get("custom_ideas").asString)

            compose.onNodeWithText("Удалить анкету").performScrollTo().performClick()
            compose.waitForText("Анкета удалена")
            compose.onNodeWithText("Выберите анкету для персонажа").assertExists()
            // Delete removes the case on the stub and the screen falls back to the picker.
            assertNull(case)
        }
    }

    @Test
    fun assignedDoctorRoleSwitchesSectionsAndSavesEach() {
        seedCase("doctor", """"character_name":"Доктор Ким"""")
        // Assigns the first doctor role from the catalogue into assigned_role through the master
        // endpoint.
        assign("doctor", "assign-doctor", "assigned_role")
        onMyRole { scenario ->
            compose.waitForText("Роль: Врач")
            LocalStart.writeScreen(scenario, compose, File("target/screens/myrole-assigned-doctor"))
            field("Успешное лечение").performScrollTo().performTextInput("Спас пациента от лихорадки")
            compose.onNodeWithText("Сохранить").performScrollTo().performClick()
            compose.waitForText("Роль врача обновлена")
            assertEquals("Спас пациента от лихорадки",
                case!!.getAsJsonObject("assigned_role").getAsJsonObject("doctor").get("memorable_successful_treatment").asString)

            // Switches to the player questionnaire section, which saves separately from the role
            // section.
            compose.onNodeWithText("Анкета игрока").performScrollTo().performClick()
            field("Аллергии").performScrollTo().performTextReplacement("Пыльца")
            compose.onNodeWithText("Сохранить").performScrollTo().performClick()
            compose.waitForText("Анкета игрока обновлена")
            assertEquals("Пыльца", case!!.get("player_allergies").asString)
            // Saving the questionnaire leaves the application's character name as seeded.
            assertEquals("Доктор Ким", case!!.getAsJsonObject("case").get("character_name").asString)
        }
    }

    @Test
    fun savingTheQuestionnaireKeepsTheUnsavedEditOfTheDoctorSection() {
        seedCase("doctor", """"character_name":"Доктор Ким"""")
        assign("doctor", "assign-doctor", "assigned_role")
        onMyRole {
            compose.waitForText("Роль: Врач")
            // Typed but never saved, then left for the questionnaire section.
            field("Успешное лечение").performScrollTo().performTextInput("Спас пациента от лихорадки")
            compose.onNodeWithText("Анкета игрока").performScrollTo().performClick()
            field("Аллергии").performScrollTo().performTextReplacement("Пыльца")
            compose.onNodeWithText("Сохранить").performScrollTo().performClick()
            compose.waitForText("Анкета игрока обновлена")
            compose.onNodeWithText("Роль: Врач").performScrollTo().performClick()
            // After the questionnaire save and the switch back, the unsaved doctor text is still
            // in the field.
            field("Успешное лечение").performScrollTo().assertTextContains("Спас пациента от лихорадки")
        }
    }

    @Test
    fun assignedPatientRolesSwitchBetweenH1ToH3AndSaveEach() {
        seedCase("patient", """"diseases_h1_any":true,"diseases_h2_any":true,"diseases_h3_any":true""")
        // Three level fields; with fewer patient roles than fields, assign repeats titles
        // cyclically.
        assign("patient", "assign-patient", "assigned_h1_disease", "assigned_h2_disease", "assigned_h3_disease")
        onMyRole { scenario ->
            compose.waitForText("Роль: Пациент Н1")
            // Each level is opened, edited and saved on its own, and the save must keep the same
            // level selected.
            for (level in 1..3) {
                compose.onNodeWithText("Пациент Н$level").performScrollTo().performClick()
                compose.waitForText("Роль: Пациент Н$level")
                field("Симптомы болезни").performScrollTo().performTextInput("Симптомы Н$level")
                compose.onNodeWithText("Сохранить").performScrollTo().performClick()
                compose.waitForText("Роль пациента обновлена")
                compose.onNodeWithText("Роль: Пациент Н$level").assertExists()
                assertEquals("Симптомы Н$level",
                    case!!.getAsJsonObject("assigned_role").getAsJsonObject("patient_h$level").get("symptoms").asString)
            }
            LocalStart.writeScreen(scenario, compose, File("target/screens/myrole-assigned-patient"))
            // Switching back shows what each section saved.
            compose.onNodeWithText("Пациент Н1").performScrollTo().performClick()
            compose.waitForText("Симптомы Н1")
            // H1 shows only its own symptoms, so levels do not share one form.
            assertFalse(compose.onAllNodesWithText("Симптомы Н3").fetchSemanticsNodes().isNotEmpty())
        }
    }

    /** Launches MainActivity, logs the player in through the auth screen, which leads on to the role tab. */
    private fun onMyRole(block: (ActivityScenario<MainActivity>) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForText("Доступно обновление")
            compose.onNodeWithText("Позже").performClick()
            compose.onNodeWithContentDescription(context.getString(R.string.nav_role)).performClick()
            compose.waitForText(context.getString(R.string.auth_panel_title))
            compose.onNode(hasSetTextAction() and hasText(context.getString(R.string.auth_email_label))).performTextInput("player@example.com")
            compose.onNode(hasSetTextAction() and hasText(context.getString(R.string.auth_password_label))).performTextInput("player-password")
            // Opening the role tab before login leads to the auth panel; email and password fields
            // are found by label among editable nodes.
            compose.onNodeWithText(context.getString(R.string.auth_submit_button)).performClick()
            // Once logged in, the app asks about background work first.
            compose.waitForText("Фоновая работа")
            compose.onNodeWithText("Позже").performClick()
            // The role tab's title confirms login finished before the test body runs.
            compose.waitForText("Моя роль")
            block(scenario)
        }
    }

    /**
     * Editable node whose label or text matches exactly; a field is found again on each call,
     * after recomposition.
     */
    private fun field(label: String): SemanticsNodeInteraction = compose.onNode(hasSetTextAction() and hasText(label))

    private fun fillQuestionnaire() {
        field("Контактный телефон").performScrollTo().performTextInput("+7 900 000-00-00")
        field("Контакты соцсетей (ВК, ТГ)").performScrollTo().performTextInput("tg @player")
        field("Аллергии").performScrollTo().performTextInput("Нет")
        field("Триггеры и фобии").performScrollTo().performTextInput("Нет")
        // The consent switch has no text of its own, so it is found as the toggleable node next to
        // its label.
        compose.onNode(isToggleable() and hasAnySibling(hasText("Согласие на обработку персональных данных"))).performScrollTo().performClick()
    }

    /** The player's application as the app would POST it (stub rules apply), plus the given case fields. */
    private fun seedCase(type: String, caseFields: String) {
        // A player token from the stub; trimMargin removes the margin bars so the body is one JSON
        // object with caseFields appended.
        val player = synchronized(stub.state) { stub.state.issueToken(stub.state.userByEmail("player@example.com")!!) }
        send("POST", "api/v1/me/case", player, """{"case_type":"$type","player_phone":"+7 900","player_socials":"tg",
            |"player_allergies":"Нет","player_triggers":"Нет","player_consent":true,$caseFields}""".trimMargin())
    }

    /** The master panel's assignment: the first catalogue roles of the type into each field. */
    private fun assign(type: String, action: String, vararg fields: String) {
        // Master token and the titles of catalogue roles of this type, both read under one lock.
        val (master, titles) = synchronized(stub.state) {
            stub.state.issueToken(stub.state.userByEmail("master@example.com")!!) to
                stub.state.characterRoles.filter { it.roleType == type }.map { it.title }
        }
        // Field i gets titles[i % size]: three patient fields over two titles give title 0, title
        // 1, title 0.
        val body = JsonObject().apply { fields.forEachIndexed { i, field -> addProperty(field, titles[i % titles.size]) } }
        // Needs a seeded case, since its id comes from the stub.
        send("PATCH", "api/v1/master/cases/${case!!.get("id").asLong}/$action", master, body.toString())
    }

    private fun send(method: String, path: String, token: String, json: String) {
        val request = Request.Builder().url("http://127.0.0.1:${stub.port}/$path").header("Authorization", "Bearer $token")
            .header("Accept", "application/json").method(method, json.toRequestBody("application/json".toMediaType())).build()
        // Fails with method, path, status and body on any non-2xx answer; use closes the response.
        OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) { "$method $path: ${it.code} ${it.body?.string()}" } }
    }
}
