/*
 * Drives ThreadListViewModel against a StubServer signed in as user 1. Dispatchers.Main is
 * replaced by an UnconfinedTestDispatcher, so anything dispatched to Main runs without an Android
 * looper. The single test walks through the contact picker, a failing and then a succeeding direct
 * chat, a group creation and a reload. It reads uiState by waiting for a matching state and reads
 * navigation from the events flow, all within a ten-second timeout.
 */
package ru.norvotix.messages.feature.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.chat.data.PlayerChatRepository
import ru.norvotix.messages.stubs.StubServer
import ru.norvotix.messages.stubs.jsonOf

/** The player's thread list against the stub server: new direct chats and groups open the thread made. */
@OptIn(ExperimentalCoroutinesApi::class)
class ThreadListViewModelTest {
    private lateinit var stub: StubServer

    @Before
    fun start() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        stub = StubServer(verbose = false).start(0)
        synchronized(stub.state) {
            // Gives user 3 a doctor case with a character name, which the picker label shows in
            // brackets after the user's name.
            stub.state.cases[3] = jsonOf("case_type" to "doctor", "case" to jsonOf("character_name" to "Доктор Хаус"))
            val token = stub.state.issueToken(stub.state.users.getValue(1))
            ApiClient.init("http://127.0.0.1:${stub.port}", { token }, false)
        }
    }

    @After
    fun stop() {
        stub.shutdown()
        // Main is reset after the server stops, so later tests get the normal dispatcher back.
        Dispatchers.resetMain()
    }

    @Test
    fun pickingAContactOrCreatingAGroupOpensTheNewThreadAndAFailureKeepsThePickerOpen() = runBlocking {
        val viewModel = ThreadListViewModel(PlayerChatRepository(ApiClient.playerMessagesService))
        withTimeout(10_000) {
            viewModel.openContactPicker()
            val picker = viewModel.uiState.first { !it.contactsLoading }
            // Only user 3 is listed among the doctors, and the signed-in player is not.
            assertEquals(listOf("Второй игрок (Доктор Хаус)"), picker.doctors.map { it.label })

            // Starting a direct chat with user 1, the signed-in player, fails: the picker stays
            // open and shows an error.
            viewModel.startDirectThread(1)
            val failed = viewModel.uiState.first { !it.directCreating }
            assertTrue(failed.contactPickerVisible && failed.contactsError != null)

            viewModel.startDirectThread(3)
            // The first event after a successful start is navigation to the new thread, and on the
            // server that thread's members are both users.
            val direct = (viewModel.events.first() as ThreadListEvent.NavigateToThread).threadId
            assertEquals(false, viewModel.uiState.value.contactPickerVisible)
            assertEquals(setOf(1L, 3L), synchronized(stub.state) { stub.state.chatThreads.getValue(direct).memberIds.toSet() })

            viewModel.openGroupPicker()
            // The stored subject has the surrounding spaces removed.
            viewModel.createGroup("  Ординаторская ", listOf(3L))
            val group = (viewModel.events.first() as ThreadListEvent.NavigateToThread).threadId
            assertEquals("Ординаторская", synchronized(stub.state) { stub.state.chatThreads.getValue(group).subject })

            viewModel.load()
            val loaded = viewModel.uiState.first { !it.isLoading }
            // After reload, the list holds the three categories seeded or created in this test.
            assertEquals(setOf("reception", "direct", "group"), loaded.threads.map { it.category }.toSet())
        }
    }
}
