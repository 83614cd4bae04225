package ru.norvotix.messages.feature.master

import com.google.gson.JsonObject
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.rules.ExternalResource
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.stubs.StubServer
import ru.norvotix.messages.stubs.jsonOf

/**
 * The stub server in-process with the app's ApiClient signed in as the seeded master, and a main
 * dispatcher on its own thread for the view models.
 */
class MasterStub : ExternalResource() {
    lateinit var server: StubServer
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    val state get() = server.state

    /** The bearer token ApiClient sends; signIn changes it. */
    private var token: String? = null

    fun signIn(email: String) {
        token = synchronized(state) { state.issueToken(state.userByEmail(email)!!) }
    }

    override fun before() {
        server = StubServer(verbose = false).start(0)
        signIn("master@example.com")
        ApiClient.init("http://127.0.0.1:${server.port}", { token }, false)
        Dispatchers.setMain(main)
    }

    override fun after() {
        Dispatchers.resetMain()
        main.close()
        server.shutdown()
    }

    /** A role application of a user as "my role" stores it; returns the case id. */
    fun putCase(email: String, type: String, body: JsonObject): Long = synchronized(state) {
        val id = state.nextId("case")
        state.cases[state.userByEmail(email)!!.id] = jsonOf(
            "id" to id, "case_type" to type, "player_phone" to "+7 900 000-00-00", "player_socials" to "@player",
            "player_consent" to true, "case" to body, "assigned_role" to null,
            "created_at" to "2026-01-01T10:00:00.000000Z", "updated_at" to "2026-01-01T10:00:00.000000Z",
        )
        id
    }

    fun roleId(title: String): Long = synchronized(state) { state.characterRoles.first { it.title == title }.id }
}

fun <T> StateFlow<T>.await(predicate: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(predicate) } }
