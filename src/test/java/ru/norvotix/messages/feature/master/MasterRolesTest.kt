/*
 * Exercises the master's role repositories and the role detail view model directly against the
 * in-process stub server, which the MasterStub rule starts and signs in as the seeded master. The
 * first test compares the grid's length with the stored roles, then creates, hides and deletes one
 * public role and expects a 404 for it afterwards. The second assigns a player to a patient H2
 * disease, edits and links that level through MasterRoleDetailViewModel, and then reads the result
 * back both through the repository and from the player's stored case. The server thread shares
 * stub.state, so every direct read or write of it is wrapped in synchronized(stub.state).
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
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.master.data.MasterPublicRolesRepository
import ru.norvotix.messages.feature.master.data.MasterRoleSection
import ru.norvotix.messages.feature.master.data.MasterRolesRepository
import ru.norvotix.messages.feature.master.data.PublicRoleDraft
import ru.norvotix.messages.feature.master.data.RoleLinkOptionsRepository
import ru.norvotix.messages.feature.master.data.RoleRelation
import ru.norvotix.messages.feature.master.data.publicDraft
import ru.norvotix.messages.stubs.CharacterRole
import ru.norvotix.messages.stubs.jsonOf

/** The public role grid and the working roles behind each role. */
class MasterRolesTest {
    /**
     * Being a JUnit rule, MasterStub gives each test its own server, sign-in token and main
     * dispatcher, set up before the test and torn down after it.
     */
    @get:Rule val stub = MasterStub()

    @Test
    fun theGridLoadsEveryPageCreatesUpdatesAndDeletes() {
        synchronized(stub.state) {
            // The 100 extra roles make the grid long, so the size check below passes only if
            // list() returns every stored role, not just the first batch.
            repeat(100) { stub.state.characterRoles += CharacterRole(stub.state.nextId("character_role"), "Роль $it", null, "doctor", "Врач", null, null) }
        }
        val repository = MasterPublicRolesRepository(ApiClient.masterPublicRolesService)
        // The expected count is read under the lock, and the cast to Success makes the test fail
        // if list() returns an error instead.
        assertEquals(synchronized(stub.state) { stub.state.characterRoles.size }, (runBlocking { repository.list() } as AppResult.Success).data.size)

        val created = (runBlocking {
            repository.save(PublicRoleDraft(title = "Окулист", department = "Диагностическое отделение", order = "7"), null)
        } as AppResult.Success).data
        // The order goes in as the string "7" and is compared after toString(); visibility is
        // never set in the draft, so a new role is expected to come back visible.
        assertEquals(listOf("Окулист", "Диагностическое отделение", "7", "true"),
            listOf(created.title, created.department, created.order.toString(), created.isVisible.toString()))
        // publicDraft() turns the saved role back into a draft, and passing the existing record
        // instead of null makes this save act on that role rather than add one.
        val hidden = (runBlocking { repository.save(created.publicDraft().copy(visible = false), created) } as AppResult.Success).data
        assertEquals(false, hidden.isVisible)
        assertTrue(runBlocking { repository.delete(created.id) } is AppResult.Success)
        // Once the role is deleted, a detail request for the same id has to come back as an Error
        // carrying code 404.
        assertEquals(404, (runBlocking { repository.detail(created.id) } as AppResult.Error).code)
    }

    @Test
    fun aMasterEditsAndLinksAPatientLevelAndTheAssignedPlayerReadsTheText() {
        // The stored application lists the H2 disease whose title matches the seeded role looked
        // up by roleId below.
        val caseId = stub.putCase("player@example.com", "patient", jsonOf("diseases_h2" to listOf("Пациент хирургии")))
        // Only the H2 slot is filled, so the edits made later should land under
        // assigned_role.patient_h2 and nowhere else.
        val assign = """{"assigned_h1_disease":null,"assigned_h2_disease":"Пациент хирургии","assigned_h3_disease":null}"""
        assertTrue(runBlocking { ApiClient.masterCaseService.assignPatient(caseId, assign.toRequestBody("application/json".toMediaType())) }.isSuccessful)
        // SavedStateHandle carries the roleId and section arguments the view model reads;
        // "patient-h2" is expected to open the H2 section.
        val vm = MasterRoleDetailViewModel(
            SavedStateHandle(mapOf("roleId" to stub.roleId("Пациент хирургии"), "section" to "patient-h2")),
            MasterRolesRepository(ApiClient.masterRolesService),
            RoleLinkOptionsRepository(ApiClient.masterReferenceService),
        )
        vm.load()
        // await blocks for up to 10 seconds until the StateFlow reports loaded, and then the
        // active section is checked.
        assertEquals(MasterRoleSection.H2, vm.uiState.await { it.loaded }.activeSection)
        vm.startEditing()
        vm.edit("full_name", "Анна Смирнова")
        vm.choose(RoleRelation.LOCATIONS)
        // The first location offered by the picker is linked, and its id is kept so the saved
        // links can be compared with it.
        val choice = vm.uiState.await { it.choices.isNotEmpty() }.choices.first()
        vm.toggleLink(choice)
        vm.closePicker()
        vm.save()
        // The save is complete only when saveMessage is set; the text names the patient level that
        // was saved.
        assertEquals("Пациент Н2: изменения сохранены", vm.uiState.await { it.saveMessage != null }.saveMessage)

        // A new repository reads the working roles back from the server, so the check does not
        // depend on the view model's own state.
        val saved = (runBlocking { MasterRolesRepository(ApiClient.masterRolesService).getPatientWorkingRoles(stub.roleId("Пациент хирургии")) } as AppResult.Success).data
        assertEquals(listOf(choice.id), saved.h2!!.locations!!.map { it.id })
        // The player's case is keyed by user id, and its assigned_role.patient_h2 object is
        // expected to hold the name the master entered.
        val playerRole = synchronized(stub.state) {
            stub.state.cases.getValue(stub.state.userByEmail("player@example.com")!!.id)
                .getAsJsonObject("assigned_role").getAsJsonObject("patient_h2")
        }
        assertEquals("Анна Смирнова", playerRole.get("full_name").asString)
    }

    @Test
    fun aNameOverTheLimitIsRefusedLocally() {
        val result = runBlocking {
            // A name of 256 characters is one over the 255 limit quoted in the expected message.
            MasterRolesRepository(ApiClient.masterRolesService).saveDoctor(stub.roleId("Хирург"), mapOf("character_name" to "я".repeat(256)))
        } as AppResult.Error
        assertEquals(422 to "ФИО персонажа: не более 255 символов.", result.code to result.message)
    }
}
