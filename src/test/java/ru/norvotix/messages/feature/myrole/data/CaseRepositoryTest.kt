/*
 * Exercises CaseRepository over the real ApiClient against a stub server, signed in as user 1:
 * create, update and delete, a pathology check refused before any request, and assigned-role
 * sections saved one at a time. The token is a var read through the lambda given to ApiClient, so
 * clearing it later changes what the following requests send. data() casts a result to Success, so
 * any Error fails the test with a ClassCastException.
 */
package ru.norvotix.messages.feature.myrole.data

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.stubs.StubServer
import ru.norvotix.messages.stubs.jsonOf

class CaseRepositoryTest {
    private val stub = StubServer(verbose = false).start(0)
    /**
     * A var so a test can clear it after sign-in.
     */
    private var token: String? = null
    /**
     * One questionnaire shared by every save here, with consent given.
     */
    private val player = PlayerQuestionnaire("Игрок", "+7 900", "tg", "нет", "", "нет", "", true)

    @Before
    fun signIn() {
        token = stub.state.issueToken(stub.state.users.getValue(1))
        ApiClient.init("http://127.0.0.1:${stub.port}", { token }, false)
    }

    @After
    fun stop() = stub.shutdown()

    private fun <T> AppResult<T>.data(): T = (this as AppResult.Success).data

    @Test
    fun saveCreatesWithPostThenUpdatesWithPutAndDeleteRemoves() = runBlocking {
        val repository = CaseRepository(ApiClient.meCaseService)
        // A fresh stub has no case for user 1, and that arrives as Success with null, not an
        // Error.
        assertNull(repository.getCase().data())

        // The stub answers POST on an existing case with 422 and PUT without one with 404.
        val created = repository.saveCase(null, CaseType.DOCTOR, player, DoctorApplicationForm(characterName = "Хаус"), null).data()
        val updated = repository.saveCase(created, CaseType.DOCTOR, player, DoctorApplicationForm(desiredPlay = "Диагнозы"), null).data()
        assertEquals(created.id, updated.id)
        // The update replaces the whole doctor form: the name from the first save is back at its
        // default.
        assertEquals(DoctorApplicationForm(desiredPlay = "Диагнозы"), updated.doctorApplication)
        assertEquals(updated, repository.getCase().data())

        repository.deleteCase().data()
        assertNull(repository.getCase().data())
    }

    @Test
    fun patientPathologyCheckRefusesTheSaveWithoutARequest() = runBlocking {
        token = null // any request would now be answered 401
        // H2 has a listed disease and "none" at once, which the repository refuses with 422
        // itself, since a request would have failed 401.
        val result = CaseRepository(ApiClient.meCaseService).saveCase(
            null, CaseType.PATIENT, player, null, PatientApplicationForm(diseasesH2 = listOf("Мигрень"), diseasesH2None = true)
        ) as AppResult.Error
        assertEquals(422, result.code)
        // The message is the assert's label, so a failure prints what came back.
        assertTrue(result.message, result.message.startsWith("Для Н2"))
    }

    @Test
    fun assignedRoleIsShownAndItsSectionsSaveSeparately() = runBlocking {
        val repository = CaseRepository(ApiClient.meCaseService)
        val patient = PatientApplicationForm(diseasesH1Any = true, customIdeas = "Сны")
        repository.saveCase(null, CaseType.PATIENT, player, null, patient).data()
        // What the master panel does: it sets assigned_role in the shared case store.
        synchronized(stub.state) {
            // jsonOf builds the stored JSON; only patient_h1 holds a role, the other sections are
            // JSON null.
            stub.state.cases.getValue(1).add("assigned_role", jsonOf(
                "type" to "patient", "doctor" to null, "patient_h2" to null, "patient_h3" to null,
                "patient_h1" to jsonOf("id" to 5, "full_name" to "Анна", "disease_description" to "Мигрень"),
            ))
        }
        val role = repository.getCase().data()!!.assignedRole as AssignedRole.Patient
        // full_name and disease_description fill the form; every other field keeps its default.
        assertEquals(AssignedPatientRoleForm(fullName = "Анна", diseaseDescription = "Мигрень"), role.patientH1!!.form)
        assertNull(role.patientH2)

        val edited = role.patientH1!!.form.copy(symptoms = "Боль")
        val afterRole = repository.updateAssignedPatient(AssignedRoleSection.PATIENT_H1, edited).data()
        assertEquals(edited, (afterRole.assignedRole as AssignedRole.Patient).patientH1!!.form)
        // Section H2 was stored as null, and the stub answers 404 for it.
        assertEquals(404, (repository.updateAssignedPatient(AssignedRoleSection.PATIENT_H2, edited) as AppResult.Error).code)

        // The questionnaire section alone leaves the application and the role as they are.
        val afterQuestionnaire = repository.updatePlayerQuestionnaire(player.copy(playerPhone = "+7 901")).data()
        assertEquals("+7 901", afterQuestionnaire.player.playerPhone)
        assertEquals(patient, afterQuestionnaire.patientApplication)
        assertEquals(afterRole.assignedRole, afterQuestionnaire.assignedRole)
    }
}
