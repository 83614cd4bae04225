package ru.norvotix.messages.feature.chat

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import ru.norvotix.messages.LocalStart
import ru.norvotix.messages.LocalStart.waitForText
import ru.norvotix.messages.LocalStart.waitUntilOnMain
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.R
import ru.norvotix.messages.core.realtime.RealtimeNotificationService
import ru.norvotix.messages.stubs.StubServer
import ru.norvotix.messages.stubs.jsonOf

/** The chat jobs from MainActivity as a user, against the stub server: the thread list and its pickers, a thread, its members, realtime, the master's chat. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatJobsTest {
    /**
     * The empty rule sets no content of its own; it works on the Compose hierarchy of whatever
     * activity ActivityScenario launches.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Set in setUp and shut down in tearDown, which frees port 8080 for the next test.
     */
    private lateinit var stub: StubServer
    /**
     * A getter, so each use fetches the current test's application context.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Used only by api(), separately from the app's own client.
     */
    private val http = OkHttpClient()

    /**
     * The order matters: the startup provider first, then the stub, then LOCAL saved and applied,
     * all before logIn launches MainActivity, so the app's first requests reach the stub.
     */
    @Before
    fun setUp() {
        // What Android does at process start from the manifest's startup provider (ProcessLifecycleOwner: foreground or not).
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        stub = LocalStart.startStub()
        LocalStart.selectLocalServer()
    }

    @After
    fun tearDown() = stub.shutdown()

    /** A request to the stub as the user with this id (another user's client). */
    private fun api(userId: Long, method: String, path: String, body: String? = null): JsonObject {
        // The token is issued directly in the stub's state under its lock; getValue throws if no
        // user has that id.
        val token = synchronized(stub.state) { stub.state.issueToken(stub.state.users.getValue(userId)) }
        // The host and port match the ones LocalStart.startStub binds.
        val request = Request.Builder().url("http://127.0.0.1:8080/$path").header("Authorization", "Bearer $token")
            .header("Accept", "application/json")
            .method(method, body?.toRequestBody("application/json".toMediaType())).build()
        // use closes the response; the body must be a JSON object, or the parse throws.
        return http.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** Player 2 makes a group with the player and writes in it; returns the thread id. */
    private fun groupFromPlayer2(vararg texts: String): Long {
        // User 3 creates a group that includes user 1, the player who logs in, and the new
        // thread's id is read from data.id.
        val id = api(3, "POST", "api/v1/me/messages/groups", """{"name":"Ординаторская","user_ids":[1]}""")
            .getAsJsonObject("data").get("id").asLong
        // Each text is posted as user 3, in order, so the last one is the newest.
        texts.forEach { api(3, "POST", "api/v1/me/messages/$id/messages", """{"body":"$it"}""") }
        return id
    }

    /**
     * Message texts as the stub stores them, in stored order; getValue throws for an unknown
     * thread id.
     */
    private fun texts(threadId: Long) = synchronized(stub.state) { stub.state.chatThreads.getValue(threadId).messages.map { it.text } }

    /**
     * The path is relative to the working directory the tests run in.
     */
    private fun screen(scenario: ActivityScenario<MainActivity>, name: String) =
        LocalStart.writeScreen(scenario, compose, File("target/screens/chat/$name"))

    /** From the start to the thread list, logged in with the auth screen. */
    private fun logIn(email: String, password: String): ActivityScenario<MainActivity> {
        // Each caller closes the scenario with use, which ends the activity after the test.
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText(context.getString(R.string.main_heading))
        // The stub makes the app offer an update at start; it is put off here so the steps below
        // can reach the bar.
        compose.waitForText("Доступно обновление")
        compose.onNodeWithText("Позже").performClick()
        // The messages tab asks for login while logged out, which opens the auth panel.
        compose.onNodeWithContentDescription(context.getString(R.string.nav_messages)).performClick()
        compose.waitForText(context.getString(R.string.auth_panel_title))
        // Fields are found by having a SetText action together with their label text.
        compose.onNode(hasSetTextAction() and hasText(context.getString(R.string.auth_email_label))).performTextInput(email)
        compose.onNode(hasSetTextAction() and hasText(context.getString(R.string.auth_password_label))).performTextInput(password)
        compose.onNodeWithText(context.getString(R.string.auth_submit_button)).performClick()
        // The auth panel going away means the login went through.
        gone(context.getString(R.string.auth_panel_title))
        // After a login the app asks once for background work; the user puts it off.
        compose.waitForText("Фоновая работа")
        compose.onNodeWithText("Позже").performClick()
        return scenario
    }

    /**
     * Waits up to 10 s until no node carries the text.
     */
    private fun gone(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    @Test
    fun aThreadPagesSendsEditsDeletesAndMarks() {
        // With a page size of 2, opening the thread loads only the two newest messages, so Первое
        // appears only after Загрузить ещё.
        stub.state.chatPageSize = 2
        val group = groupFromPlayer2("Первое", "Второе", "Третье")
        logIn("player@example.com", "player-password").use { scenario ->
            compose.onNodeWithText("Группы").performClick()
            compose.waitForText("Ординаторская")
            compose.onNodeWithText("Ординаторская").performClick()
            compose.waitForText("Третье")
            assertTrue(compose.onAllNodesWithText("Первое").fetchSemanticsNodes().isEmpty())
            compose.onNodeWithText("Загрузить ещё").performClick()
            compose.waitForText("Первое")

            // Another user's message: copy only.
            compose.onNodeWithText("Третье").performClick()
            compose.waitForText("Копировать")
            assertTrue(compose.onAllNodesWithText("Редактировать").fetchSemanticsNodes().isEmpty())
            compose.onNodeWithText("Отмена").performClick()

            // An empty message cannot be sent.
            compose.onNodeWithContentDescription("Отправить").assert(isEnabled().not())
            compose.onNode(hasSetTextAction() and hasText("Сообщение")).performTextInput("Я на смене")
            compose.onNodeWithContentDescription("Отправить").performClick()
            compose.waitForText("Я на смене")
            // The stub now holds the sent text as the thread's newest message.
            assertEquals("Я на смене", texts(group).last())
            screen(scenario, "thread")

            compose.onNodeWithText("Я на смене").performClick()
            compose.onNodeWithText("Редактировать").performClick()
            compose.waitForText("Редактировать сообщение")
            // Replaces the field's whole text rather than appending to it.
            compose.onNode(hasSetTextAction() and hasText("Я на смене")).performTextReplacement("Я на дежурстве")
            compose.waitForText("Я на дежурстве")
            screen(scenario, "edit")
            compose.onNodeWithText("Сохранить").performClick()
            // Waits for the edit dialog to close before checking the edited text.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Редактировать сообщение").fetchSemanticsNodes().isEmpty() }
            compose.waitForText("Я на дежурстве")
            assertEquals("Я на дежурстве", texts(group).last())

            compose.onNodeWithText("Я на дежурстве").performClick()
            // The same label is tapped twice: once to choose the action and once to confirm it.
            compose.onNodeWithText("Удалить у всех").performClick()
            compose.onNodeWithText("Удалить у всех").performClick()
            gone("Я на дежурстве")
            // Only the player's message is gone from the stub; the three from user 3 remain.
            assertEquals(listOf("Первое", "Второе", "Третье"), texts(group))

            // Marking the thread unread switches the button to its opposite, and the stub records
            // user 1 as having marked it.
            compose.onNodeWithContentDescription("Отметить непрочитанным").performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Отметить прочитанным")).fetchSemanticsNodes().isNotEmpty() }
            assertTrue(synchronized(stub.state) { 1L in stub.state.chatThreads.getValue(group).markedUnread })
            compose.onNodeWithContentDescription("Отметить прочитанным").performClick()
            // The return to read is checked in the stub's state, not on screen.
            compose.waitUntil(10_000) { synchronized(stub.state) { 1L !in stub.state.chatThreads.getValue(group).markedUnread } }
        }
    }

    @Test
    fun realtimeReachesTheOpenChatAndNotifiesInTheBackgroundWhileLoggedIn() {
        // A group with no messages yet, so the first message it gets comes through realtime.
        val group = groupFromPlayer2()
        val app = ApplicationProvider.getApplicationContext<Application>()
        logIn("player@example.com", "player-password").use { scenario ->
            compose.waitForText("Приёмная")
            // The login started the foreground service; Android would now run it.
            val start = shadowOf(app).nextStartedService
            assertEquals(RealtimeNotificationService::class.java.name, start.component?.className)
            val service = Robolectric.buildService(RealtimeNotificationService::class.java, start).create().startCommand(0, 1)
            // The service has opened exactly one realtime connection to the stub.
            compose.waitUntil(10_000) { stub.realtime.connectionCount() == 1 }

            compose.onNodeWithText("Группы").performClick()
            compose.waitForText("Ординаторская")
            compose.onNodeWithText("Ординаторская").performClick()
            compose.waitForText("Сообщений пока нет")
            // Sent by user 3 over HTTP while the thread is open; it appears with no refresh from
            // the app's side.
            api(3, "POST", "api/v1/me/messages/$group/messages", """{"body":"Кто на смене?"}""")
            compose.waitForText("Кто на смене?")
            screen(scenario, "realtime")

            // In the background another user's message is notified, the user's own is not.
            scenario.moveToState(Lifecycle.State.CREATED)
            // ProcessLifecycleOwner reports a stop after a short delay, so the main looper is
            // advanced by a second.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            // First the player's own message, then one from user 3; only the second should be
            // notified.
            api(1, "POST", "api/v1/me/messages/$group/messages", """{"body":"Я на смене"}""")
            api(3, "POST", "api/v1/me/messages/$group/messages", """{"body":"Зайди в ординаторскую"}""")
            compose.waitUntilOnMain { notifications.allNotifications.isNotEmpty() }
            // Gives a wrongly sent notification for the player's own message time to appear before
            // the count is checked.
            Thread.sleep(500)
            // "android.text" is the extras key for a notification's body text.
            assertEquals(listOf("Зайди в ординаторскую"),
                notifications.allNotifications.mapNotNull { it.extras.getCharSequence("android.text")?.toString() })

            // Logging out stops the service.
            scenario.moveToState(Lifecycle.State.RESUMED)
            // Back leaves the open thread so that the bottom bar's profile tab is reachable.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.onNodeWithContentDescription(context.getString(R.string.nav_profile)).performClick()
            compose.waitForText(context.getString(R.string.profile_logout_button))
            compose.onNodeWithText(context.getString(R.string.profile_logout_button)).performClick()
            // Robolectric records stopService; logging out must stop this service.
            compose.waitUntilOnMain { shadowOf(app).nextStoppedService?.component?.className == RealtimeNotificationService::class.java.name }
            // The service was built by hand above, so it is destroyed by hand.
            service.destroy()
        }
    }

    /** The player's reception thread id (the stub makes it on the player's first look). */
    private fun reception(): Long {
        // The GET as user 1 makes the stub create the reception thread; first() throws if it did
        // not.
        api(1, "GET", "api/v1/me/messages")
        return synchronized(stub.state) { stub.state.chatThreads.values.first { it.category == "reception" && it.playerId == 1L }.id }
    }

    /** From the start to the player's reception in Меню → Мастерка → Чаты игроков, logged in as the master. */
    private fun masterOpensTheReception(): ActivityScenario<MainActivity> {
        // The master logs in through the same flow as the player.
        val scenario = logIn("master@example.com", "master-password")
        compose.onNodeWithContentDescription(context.getString(R.string.nav_menu)).performClick()
        compose.waitForText("Мастерка")
        // The item may lie below the visible area, so it is scrolled into view before the click.
        compose.onNodeWithText("Мастерка").performScrollTo().performClick()
        compose.waitForText("Чаты игроков")
        compose.onNodeWithText("Чаты игроков").performScrollTo().performClick()
        // The player's name is read from the stub, since the list shows players by name.
        val player = synchronized(stub.state) { stub.state.users.getValue(1).name }
        compose.waitForText(player)
        screen(scenario, "master-threads")
        compose.onNodeWithText(player).performClick()
        // The message field showing means the thread screen is open.
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction() and hasText("Сообщение")).fetchSemanticsNodes().isNotEmpty() }
        return scenario
    }

    /** Gives the user a role application, so the user is among the players' contacts. */
    private fun giveRole(userId: Long, caseType: String) = synchronized(stub.state) {
        stub.state.cases[userId] = jsonOf("case_type" to caseType)
    }

    @Test
    fun theMasterOpensAPlayersReceptionAndWrites() {
        // Made before the master logs in, so the thread is already there when the players' chats
        // are listed.
        val reception = reception()
        masterOpensTheReception().use {
            compose.onNode(hasSetTextAction() and hasText("Сообщение")).performTextInput("Зайдите к мастеру")
            compose.onNodeWithContentDescription("Отправить").performClick()
            compose.waitForText("Зайдите к мастеру")
            assertEquals("Зайдите к мастеру", texts(reception).last())
        }
    }

    @Test
    fun theMasterEditsAndDeletesAPlayersMessage() {
        val reception = reception()
        // The player's message is in place before the master opens the thread.
        api(1, "POST", "api/v1/me/messages/$reception/messages", """{"body":"Спойлер: убийца — дворецкий"}""")
        masterOpensTheReception().use { scenario ->
            compose.waitForText("Спойлер: убийца — дворецкий")
            compose.onNodeWithText("Спойлер: убийца — дворецкий").performClick()
            compose.onNodeWithText("Редактировать").performClick()
            compose.waitForText("Редактировать сообщение")
            compose.onNode(hasSetTextAction() and hasText("Спойлер: убийца — дворецкий")).performTextReplacement("Спойлер скрыт мастером")
            compose.onNodeWithText("Сохранить").performClick()
            gone("Редактировать сообщение")
            compose.waitForText("Спойлер скрыт мастером")
            // The edit replaced the text in the stub and left the thread's only message in place.
            assertEquals(listOf("Спойлер скрыт мастером"), texts(reception))
            screen(scenario, "master-moderated")

            compose.onNodeWithText("Спойлер скрыт мастером").performClick()
            compose.onNodeWithText("Удалить у всех").performClick()
            compose.onNodeWithText("Удалить у всех").performClick()
            gone("Спойлер скрыт мастером")
            // Deleting for everyone leaves the stub's thread empty.
            assertEquals(emptyList<String>(), texts(reception))
        }
    }

    @Test
    fun aPlayerStartsADirectChatFromTheContactPicker() {
        // The role makes user 3 a contact the player can pick.
        giveRole(3, "doctor")
        logIn("player@example.com", "player-password").use { scenario ->
            compose.onNodeWithContentDescription("Новый диалог").performClick()
            compose.waitForText("Второй игрок")
            screen(scenario, "contact-picker")
            compose.onNodeWithText("Второй игрок").performClick()
            compose.waitForText("Сообщений пока нет")
            compose.waitForText("Второй игрок")
            // A direct thread with exactly users 1 and 3 now exists, whatever the order of its
            // members.
            assertTrue(synchronized(stub.state) {
                stub.state.chatThreads.values.any { it.category == "direct" && it.memberIds.toSet() == setOf(1L, 3L) }
            })
        }
    }

    // The picker's list needs a phone's height: Robolectric's default screen (470 dp) leaves it room for its header only.
    @Test
    @Config(qualifiers = "h891dp")
    fun aPlayerCreatesAGroupWithMembers() {
        giveRole(3, "patient")
        logIn("player@example.com", "player-password").use { scenario ->
            compose.onNodeWithContentDescription("Создать группу").performClick()
            // The name carries the mark that follows the patient case given above.
            compose.waitForText("❤️ Второй игрок")
            compose.onNode(hasSetTextAction() and hasText("Название создаваемой группы")).performTextInput("Палата 6")
            compose.onNodeWithText("❤️ Второй игрок").performClick()
            // The counter confirms the pick before the group is created.
            compose.waitForText("Выбрано: 1")
            screen(scenario, "group-picker")
            compose.onNodeWithText("Создать").performClick()
            compose.waitForText("Сообщений пока нет")
            compose.waitForText("Палата 6")
            // single() also fails the test if the stub holds more than one group.
            val group = synchronized(stub.state) { stub.state.chatThreads.values.single { it.category == "group" } }
            // The subject is the typed name, and the members are the creator first, then the one
            // picked.
            assertEquals("Палата 6" to listOf(1L, 3L), group.subject to group.memberIds.toList())
        }
    }

    // The picker's list needs a phone's height: Robolectric's default screen (470 dp) leaves it room for its header only.
    @Test
    @Config(qualifiers = "h891dp")
    fun aPlayerSeesAGroupsMembersAndAddsOne() {
        // A third user is added under the stub's lock, and its new id is kept.
        val third = synchronized(stub.state) { stub.state.addUser("Третий игрок", "player3@example.com", "player3-password", listOf("player"), true).id }
        giveRole(third, "doctor")
        // The player creates the group with user 3, so it starts with two members.
        val group = api(1, "POST", "api/v1/me/messages/groups", """{"name":"Ординаторская","user_ids":[3]}""")
            .getAsJsonObject("data").get("id").asLong
        logIn("player@example.com", "player-password").use { scenario ->
            compose.onNodeWithText("Группы").performClick()
            compose.waitForText("Ординаторская")
            compose.onNodeWithText("Ординаторская").performClick()
            compose.waitForText("Сообщений пока нет")
            compose.onNodeWithContentDescription("Участники чата").performClick()
            // The heading counts the members: two before the addition and three after it.
            compose.waitForText("Участники (2)")
            // The player's own entry is marked "(вы)".
            compose.onNodeWithText("Игрок (вы)").assertExists()
            compose.onNodeWithText("Второй игрок").assertExists()
            screen(scenario, "members")
            compose.onNodeWithText("Закрыть").performClick()

            compose.onNodeWithContentDescription("Добавить участников").performClick()
            compose.waitForText("👨‍⚕️ Третий игрок")
            compose.onNodeWithText("👨‍⚕️ Третий игрок").performClick()
            compose.onNodeWithText("Добавить").performClick()
            // The add picker closing means the request has finished.
            gone("Добавить игроков")
            // The new member is appended after the existing two.
            assertEquals(listOf(1L, 3L, third), synchronized(stub.state) { stub.state.chatThreads.getValue(group).memberIds.toList() })
            compose.onNodeWithContentDescription("Участники чата").performClick()
            compose.waitForText("Участники (3)")
        }
    }
}
