/*
 * Tests the master's player directory and the knowledge-group dialog through their view models on
 * MasterStub. A doctor role is first assigned through the raw masterCaseService with a JSON body.
 * Searching the directory by role words and case type then finds exactly that player. The found
 * entry drives opening the reception chat and editing knowledge groups, and the saved group set
 * must come back when the dialog is reopened.
 */
package ru.norvotix.messages.feature.master

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.master.data.MasterDirectoryRepository
import ru.norvotix.messages.feature.master.data.PlayerKnowledgeRepository
import ru.norvotix.messages.feature.master.data.findPlayers
import ru.norvotix.messages.stubs.jsonOf

/** The directory lists the players with their cases and chats; knowledge groups are given per player. */
class MasterDirectoryKnowledgeTest {
    @get:Rule val stub = MasterStub()

    @Test
    fun aPlayerFoundThroughTheirCharacterGetsAndKeepsKnowledgeGroups() {
        val caseId = stub.putCase("player2@example.com", "doctor", jsonOf("desired_role" to "Терапевт"))
        // The assignment is made through the service directly, before any view model exists, so
        // the directory's first load already sees it.
        val assign = """{"assigned_role":"Терапевт"}""".toRequestBody("application/json".toMediaType())
        assertTrue(runBlocking { ApiClient.masterCaseService.assignDoctor(caseId, assign) }.isSuccessful)
        val directoryVm = MasterDirectoryViewModel(MasterDirectoryRepository(ApiClient.masterRolesService, ApiClient.messagesService), SavedStateHandle())
        directoryVm.load()
        // The query words together with the doctor type must match only the player whose case was
        // given Терапевт.
        val player = directoryVm.uiState.await { it.data != null }.data!!.findPlayers("терапевт врач", "doctor").single()
        assertEquals(caseId, player.caseId)
        // "Открыть чат с игроком" finds the player's reception thread.
        directoryVm.openChat(player)
        val threadId = directoryVm.uiState.await { it.openedThreadId != null }.openedThreadId!!
        val thread = runBlocking { ApiClient.messagesService.getThreads() }.body()!!.data.single { it.id == threadId }
        // The opened thread is a reception thread whose participant is the player who was found.
        assertEquals("reception" to player.userId, thread.category to thread.participant.id)

        val vm = PlayerKnowledgeViewModel(PlayerKnowledgeRepository(ApiClient.masterRolesService))
        vm.open(player.id)
        val loaded = vm.uiState.await { it.groups != null }
        // This player has no groups chosen at first. Toggling the first group and saving makes it
        // the whole assigned set.
        assertTrue(loaded.chosenIds.isEmpty())
        vm.toggle(loaded.groups!!.first().id)
        vm.save()
        val saved = vm.uiState.await { it.saved }
        assertEquals(setOf(loaded.groups!!.first().id), saved.assignedIds)

        // Reopened later, the dialog shows what the server keeps.
        vm.close()
        vm.open(player.id)
        // close followed by open loads the groups again, and the chosen ids equal the set that was
        // saved.
        assertEquals(saved.assignedIds, vm.uiState.await { it.groups != null }.chosenIds)
    }

    @Test
    fun anUnknownPlayerIsReportedInsteadOfShowingNoGroups() {
        val vm = PlayerKnowledgeViewModel(PlayerKnowledgeRepository(ApiClient.masterRolesService))
        // No player has id 4242, so loading ends with an error message instead of an empty group
        // list.
        vm.open(4242)
        assertEquals("Игрок или группы знаний недоступны. Обновите каталог.", vm.uiState.await { !it.loading }.error)
    }
}
