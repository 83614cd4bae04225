package ru.norvotix.messages.testing

import androidx.test.core.app.ApplicationProvider
import ru.norvotix.messages.data.local.SecureAuthStore
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.stubs.StubServer

/**
 * The stub server in-process on a free port, the app's ApiClient pointed at it with the app's own token store
 * (SecureAuthStore over the fake AndroidKeyStore), as MessagesApp wires them. Call shutdown() after the test.
 */
class StubBackend {
    val server: StubServer = StubServer(verbose = false).start(0)
    val store: SecureAuthStore

    init {
        FakeAndroidKeyStore.install()
        store = SecureAuthStore(ApplicationProvider.getApplicationContext())
        ApiClient.init("http://127.0.0.1:${server.port}", { store.getToken() }, false)
    }

    /** Stores a fresh token of the seeded user with this email, as a login would. */
    fun signIn(email: String) {
        val token = synchronized(server.state) { server.state.issueToken(server.state.userByEmail(email)!!) }
        store.saveToken(token)
    }

    fun shutdown() = server.shutdown()
}
