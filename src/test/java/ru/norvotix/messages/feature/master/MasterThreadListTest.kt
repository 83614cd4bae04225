/*
 * Checks MasterThreadListViewModel against the stub server as the seeded master: players with a
 * role application become contacts, the clinic section shows the master's categories, and a group
 * made from every contact appears under groups with its name trimmed.
 */
package ru.norvotix.messages.feature.master

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.chat.data.ChatRepository
import ru.norvotix.messages.feature.chat.data.MessageSection
import ru.norvotix.messages.feature.chat.data.filterThreadsByMessageSection
import ru.norvotix.messages.stubs.jsonOf

/** Masters see every player's reception and make group chats from the players' contacts. */
class MasterThreadListTest {
    /**
     * Each test gets a fresh server and main dispatcher, so the cases stored below start from the
     * seeded state.
     */
    @get:Rule val stub = MasterStub()

    @Test
    fun aGroupMadeFromTheContactsShowsUnderGroups() {
        // Players with a role application are the contacts.
        stub.putCase("player@example.com", "doctor", jsonOf("desired_role" to "Хирург"))
        stub.putCase("player2@example.com", "patient", jsonOf("diseases_h1" to listOf("Мигрень")))
        val vm = MasterThreadListViewModel(ChatRepository(ApiClient.messagesService))
        vm.load()
        val loaded = vm.uiState.await { it.threads.isNotEmpty() }
        // With master set, the clinic section must hold exactly the reception and anonymous
        // question categories.
        assertEquals(setOf("reception", "anonymous_questions"), filterThreadsByMessageSection(loaded.threads, MessageSection.CLINIC, master = true).map { it.category }.toSet())

        vm.openGroupPicker()
        // Waits until the contacts list patients too, so the group takes both the doctor and the
        // patient applicant.
        val contacts = vm.uiState.await { it.contacts.patients.isNotEmpty() }.contacts
        val ids = (contacts.doctors + contacts.patients).map { it.id }
        // The name is padded with spaces, and it is expected back without them in the thread's
        // subject.
        vm.createGroup(" Ночная смена ", ids)
        // All three conditions are awaited together, so the checks do not read a state from the
        // middle of the reload after creation.
        val created = vm.uiState.await { !it.groupPickerVisible && !it.isLoading && it.threads.any { t -> t.category == "group" } }
        // Creating a group switches the view to the groups section.
        assertEquals(MessageSection.GROUPS, created.selectedSection)
        assertEquals(listOf("Ночная смена"), filterThreadsByMessageSection(created.threads, MessageSection.GROUPS).map { it.subject })
    }
}
