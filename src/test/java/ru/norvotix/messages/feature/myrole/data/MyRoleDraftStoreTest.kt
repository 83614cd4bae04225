/*
 * Checks MyRoleDraftStore over Robolectric's shared preferences. A draft saved by one store
 * instance is read by a new one, drafts are kept per user id, and an older stored form with
 * diseases as text comes back as lists. Each store here is created fresh, so only what was written
 * to preferences survives between steps.
 */
package ru.norvotix.messages.feature.myrole.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.norvotix.messages.feature.myrole.MyRoleMode
import ru.norvotix.messages.feature.myrole.MyRoleUiState

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MyRoleDraftStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun draftSurvivesARestartPerUserAndRestoresTheForms() {
        val state = MyRoleUiState(
            mode = MyRoleMode.APPLICATION,
            applicationType = CaseType.PATIENT,
            player = PlayerQuestionnaire(playerName = "", playerPhone = "+7 900", playerConsent = true),
            patientApplication = PatientApplicationForm(diseasesH1 = listOf("Эпилепсия"), diseasesH2Any = true),
        )
        // Stored under user id 1; a load for any other id must not see it.
        MyRoleDraftStore(context).save(state.toDraft(userId = 1))

        // A new store over the same preferences is what the app sees after a restart.
        val restored = MyRoleDraftStore(context).load(1)!!
        assertTrue(restored.hasMeaningfulContent())
        assertNull(MyRoleDraftStore(context).load(3))
        val ui = restored.toUiState(userName = "Игрок")
        // The player's name comes from toUiState's userName, so the expected state is the original
        // with that name filled in.
        assertEquals(state.copy(player = state.player.copy(playerName = "Игрок")), ui)

        MyRoleDraftStore(context).clear(1)
        assertNull(MyRoleDraftStore(context).load(1))
        // An application state with no fields set does not count as meaningful content.
        assertFalse(MyRoleUiState(mode = MyRoleMode.APPLICATION).toDraft(1).hasMeaningfulContent())
    }

    @Test
    fun olderDraftWithDiseasesAsTextIsRestoredAsLists() {
        // Builds the older format by string edits on the current JSON: H1 becomes one text with ";
        // " and a newline, and the H2 key is removed with its comma.
        val fresh = MyRoleDraftJson.encode(MyRoleUiState(mode = MyRoleMode.APPLICATION).toDraft(2))
        val legacy = fresh.replace("\"diseasesH1\":[]", "\"diseasesH1\":\"Гангрена (омертвение тканей, кожи); Слепота\\nСлепота\"")
            .replace("\"diseasesH2\":[],", "")
        // Written under "draft_2", the key load(2) reads; commit writes at once, before the load.
        context.getSharedPreferences(MyRoleDraftStore.PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putString("draft_2", legacy).commit()

        val form = MyRoleDraftStore(context).load(2)!!.patientApplication
        // The text splits at "; " and at the newline, the comma inside the parentheses stays, and
        // the repeated "Слепота" is kept once.
        assertEquals(listOf("Гангрена (омертвение тканей, кожи)", "Слепота"), form.diseasesH1)
        // A missing H2 key is read as an empty list.
        assertEquals(emptyList<String>(), form.diseasesH2)
    }
}
