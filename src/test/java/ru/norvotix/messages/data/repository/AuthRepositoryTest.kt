/*
 * Runs AuthRepository against a StubBackend whose store holds the token and the cached user. The
 * tests check login, refreshing the cached user from the server, and how resolveSession treats a
 * rejected token compared with an unreachable server. runBlocking lets each test call the suspend
 * functions directly, and tearDown shuts the backend down after each test.
 */
package ru.norvotix.messages.data.repository

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.norvotix.messages.data.dto.AuthUserDto
import ru.norvotix.messages.testing.StubBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AuthRepositoryTest {
    /**
     * JUnit makes a new instance for each test, so the backend and repository here are not shared
     * between tests.
     */
    private val backend = StubBackend()
    private val repository = AuthRepository(backend.store)

    @After
    fun tearDown() = backend.shutdown()

    @Test
    fun loginStoresTokenOnlyForTheRightPassword() = runBlocking {
        // A wrong password gives an Error carrying the server's text, and no token is stored.
        val wrong = repository.login("player@example.com", "not-the-password")
        assertEquals(AuthResult.Error("Неверный email или пароль."), wrong)
        assertFalse(repository.hasToken())

        // The cast fails the test unless the login succeeded.
        val ok = repository.login("player@example.com", "player-password") as AuthResult.Success
        assertEquals("Игрок", ok.user.name)
        assertTrue(repository.hasToken())
        // The cached session holds the same user that the login returned.
        assertEquals(SessionResult.Authenticated(ok.user), repository.sessionFromCache())
    }

    @Test
    fun resolveSessionRefreshesTheCachedUserFromTheServer() = runBlocking {
        // signIn gives the store a token for the master account; the stale cached name is saved
        // afterwards so that the refresh can be seen.
        backend.signIn("master@example.com")
        backend.store.saveUser(AuthUserDto(2, "Старое имя", "master@example.com", null, listOf("master")))

        // resolveSession replaces the stale name with the server's one and writes it back to the
        // store, as the last assertion checks.
        val session = repository.resolveSession() as SessionResult.Authenticated
        assertEquals("Мастер", session.user.name)
        assertTrue(repository.isMaster(session.user))
        assertEquals("Мастер", backend.store.getUser()?.name)
    }

    @Test
    fun resolveSessionSignsOutOnlyOn401() = runBlocking {
        val cached = AuthUserDto(1, "Игрок", "player@example.com", null, listOf("player"))
        // The backend rejects this token, so resolveSession answers Unauthenticated and clears
        // both the token and the cached user.
        backend.store.saveToken("7|revoked")
        backend.store.saveUser(cached)

        assertEquals(SessionResult.Unauthenticated, repository.resolveSession())
        assertFalse(repository.hasToken())
        assertNull(backend.store.getUser())

        // Unreachable server: the cached user stays signed in, marked offline.
        backend.store.saveToken("7|unchecked")
        backend.store.saveUser(cached)
        // With the backend shut down, the call gets no HTTP status at all; the cached user is kept
        // as Offline and the token stays.
        backend.shutdown()
        assertEquals(SessionResult.Offline(cached), repository.resolveSession())
        assertTrue(repository.hasToken())
    }
}
