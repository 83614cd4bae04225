package ru.norvotix.messages.feature.master

import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.master.data.MasterDirectoryRepository
import ru.norvotix.messages.feature.master.data.PlayerKnowledgeRepository
import ru.norvotix.messages.feature.master.data.findPlayers
import ru.norvotix.messages.stubs.jsonOf

/** The directory lists the players with their assigned characters; knowledge groups are given per player. */
class MasterDirectoryKnowledgeTest {
    @get:Rule val stub = MasterStub()

    @Test
    fun aPlayerFoundThroughTheirCharacterGetsAndKeepsKnowledgeGroups() {
        val caseId = stub.putCase("player2@example.com", "doctor", jsonOf("desired_role" to "Терапевт"))
        val assign = """{"assigned_role":"Терапевт"}""".toRequestBody("application/json".toMediaType())
        assertTrue(runBlocking { ApiClient.masterCaseService.assignDoctor(caseId, assign) }.isSuccessful)
        val directory = (runBlocking { MasterDirectoryRepository(ApiClient.masterRolesService, ApiClient.messagesService).load() } as AppResult.Success).data
        val player = directory.findPlayers("терапевт врач", "doctor").single()
        assertEquals(caseId, player.caseId)

        val vm = PlayerKnowledgeViewModel(PlayerKnowledgeRepository(ApiClient.masterRolesService))
        vm.open(player.id)
        val loaded = vm.uiState.await { it.groups != null }
        assertTrue(loaded.chosenIds.isEmpty())
        vm.toggle(loaded.groups!!.first().id)
        vm.save()
        val saved = vm.uiState.await { it.saved }
        assertEquals(setOf(loaded.groups!!.first().id), saved.assignedIds)

        // Reopened later, the dialog shows what the server keeps.
        vm.close()
        vm.open(player.id)
        assertEquals(saved.assignedIds, vm.uiState.await { it.groups != null }.chosenIds)
    }

    @Test
    fun anUnknownPlayerIsReportedInsteadOfShowingNoGroups() {
        val vm = PlayerKnowledgeViewModel(PlayerKnowledgeRepository(ApiClient.masterRolesService))
        vm.open(4242)
        assertEquals("Игрок или группы знаний недоступны. Обновите каталог.", vm.uiState.await { !it.loading }.error)
    }
}
