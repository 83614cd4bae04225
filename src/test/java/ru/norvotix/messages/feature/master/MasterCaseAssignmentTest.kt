/*
 * Tests case assignment from both sides on a MasterStub rule. The master's view model or
 * repository writes an assignment, and playerCase then reads the same case through the player's
 * own endpoint. Tests wait on view model state with await on uiState. The batch test builds edits
 * against a loaded snapshot and saves them together. A second save against that same outdated
 * snapshot is refused with 409 and leaves the earlier value in place.
 */
package ru.norvotix.messages.feature.master

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.UserCaseDto
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.master.data.AssignmentSlot
import ru.norvotix.messages.feature.master.data.CaseBatchDraft
import ru.norvotix.messages.feature.master.data.CaseBatchKey
import ru.norvotix.messages.feature.master.data.CaseStatsRepository
import ru.norvotix.messages.feature.master.data.CaseStatsTab
import ru.norvotix.messages.feature.master.data.MasterCaseRepository
import ru.norvotix.messages.feature.master.data.MasterPublicRolesRepository
import ru.norvotix.messages.feature.master.data.MasterRolesRepository
import ru.norvotix.messages.stubs.jsonOf

/** A role a master assigns to a case is the player's role in "my role". */
class MasterCaseAssignmentTest {
    @get:Rule val stub = MasterStub()

    /** The player's case as "my role" asks for it, signed in as that player. */
    private fun playerCase(email: String): UserCaseDto {
        stub.signIn(email)
        return runBlocking { ApiClient.meCaseService.getCase() }.body()!!.data!!.also { stub.signIn("master@example.com") }
    }

    @Test
    fun theCaseCardAssignsADoctorRoleThatThePlayerThenHas() {
        // The returned id is passed to the view model below as the caseId entry of its
        // SavedStateHandle.
        val caseId = stub.putCase("player@example.com", "doctor", jsonOf("character_name" to "Иван", "desired_role" to "Хирург"))
        val repository = MasterCaseRepository(ApiClient.masterCaseService)
        // Beside the seeded application of the second player.
        assertEquals(2, runBlocking { repository.getUnreadCount() })
        val vm = MasterCaseDetailViewModel(SavedStateHandle(mapOf("caseId" to caseId)), repository, MasterRolesRepository(ApiClient.masterRolesService))

        vm.load()
        vm.uiState.await { it.case != null }
        // Roles are awaited before selecting one, since select needs the role list that editing
        // loads.
        vm.startEditing()
        vm.uiState.await { it.roles != null }
        vm.select(AssignmentSlot.DOCTOR, "Хирург")
        vm.save()
        val saved = vm.uiState.await { !it.isSaving && it.message != null }

        assertEquals("Назначения сохранены", saved.message)
        assertEquals("Хирург", saved.case!!.case!!.assignedRole)
        // The player's side is checked by the role's id from the stub, not by its name.
        assertEquals(stub.roleId("Хирург"), playerCase("player@example.com").assignedRole!!.doctor!!.characterRoleId)
        // Read on opening; the master's own assignment does not make it unread again.
        assertEquals(1, runBlocking { repository.getUnreadCount() })
    }

    @Test
    fun aCaseThePlayerWithdrewCannotBeOpened() {
        val caseId = stub.putCase("player@example.com", "doctor", jsonOf("desired_role" to "Хирург"))
        // Clearing every case after its id is known makes the load below hit a case that no longer
        // exists.
        synchronized(stub.state) { stub.state.cases.clear() }
        val vm = MasterCaseDetailViewModel(
            SavedStateHandle(mapOf("caseId" to caseId)),
            MasterCaseRepository(ApiClient.masterCaseService),
            MasterRolesRepository(ApiClient.masterRolesService),
        )
        vm.load()
        assertEquals("Анкета не найдена или удалена.", vm.uiState.await { !it.isLoading }.error)
    }

    @Test
    fun theBatchSavesEveryEditAtOnceAndRefusesWhenAnotherMasterChangedTheCase() {
        stub.putCase("player@example.com", "patient", jsonOf("diseases_h1" to listOf("Пациент терапии")))
        val second = stub.putCase("player2@example.com", "doctor", jsonOf("desired_role" to "Терапевт"))
        val repository = CaseStatsRepository(ApiClient.masterCaseService, MasterPublicRolesRepository(ApiClient.masterPublicRolesService))
        // The loaded snapshot holds both cases. The patient case's id is found by its type,
        // because putCase's return value was not kept for it.
        val snapshot = (runBlocking { repository.load() } as AppResult.Success).data
        val first = snapshot.cases.single { it.caseType == "patient" }.id
        // Each toggle records one edit, keyed by case and tab, against the snapshot. Both edits
        // are sent in the single save below.
        val draft = CaseBatchDraft()
            .toggle(snapshot, CaseBatchKey(first, CaseStatsTab.H1), "Пациент терапии")
            .toggle(snapshot, CaseBatchKey(second, CaseStatsTab.DOCTOR), "Терапевт")

        val saved = runBlocking { repository.save(draft, snapshot) }
        assertTrue(saved is AppResult.Success)
        assertEquals(stub.roleId("Пациент терапии"), playerCase("player@example.com").assignedRole!!.patientH1!!.characterRoleId)
        assertEquals(stub.roleId("Терапевт"), playerCase("player2@example.com").assignedRole!!.doctor!!.characterRoleId)

        // The same edit against the old snapshot now expects a value the server no longer holds.
        val stale = CaseBatchDraft().toggle(snapshot, CaseBatchKey(second, CaseStatsTab.DOCTOR), "Главный врач")
        val refused = runBlocking { repository.save(stale, snapshot) }
        // 409 marks the conflict. The doctor role is still Терапевт afterwards, so the refused
        // batch wrote nothing to that case.
        assertEquals(409, (refused as AppResult.Error).code)
        assertEquals(stub.roleId("Терапевт"), playerCase("player2@example.com").assignedRole!!.doctor!!.characterRoleId)
    }
}
