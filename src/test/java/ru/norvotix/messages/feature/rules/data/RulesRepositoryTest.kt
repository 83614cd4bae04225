/*
 * Checks that RulesRepository moves between the public rules and the signed-in user's own rules
 * depending on whether the stub's auth store holds a token. One repository instance serves every
 * call, so the switch has to happen per call and not when the repository is built.
 */
package ru.norvotix.messages.feature.rules.data

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.data.repository.AuthRepository
import ru.norvotix.messages.testing.StubBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RulesRepositoryTest {
    private val backend = StubBackend()
    private val repository = RulesRepository(ApiClient.publicService, ApiClient.meService, AuthRepository(backend.store))

    @After
    fun tearDown() = backend.shutdown()

    /**
     * Unwraps a successful list; any other result fails the cast and so fails the test.
     */
    private fun groups() = runBlocking { (repository.getList() as AppResult.Success).data }

    private fun detail(id: Long) = runBlocking { repository.getDetail(id) }

    @Test
    fun storedTokenSwitchesFromPublicToOwnRules() {
        assertEquals(listOf("Общие правила"), groups().map { it.name })

        backend.signIn("player@example.com")
        val own = groups()
        assertEquals(listOf("Общие правила", "Правила для игроков"), own.map { it.name })
        // The first section of the players' group, kept to check after sign-out that its detail is
        // then refused with 404.
        val playersSection = own[1].sections.first().id
        assertEquals("Правила для игроков", (detail(playersSection) as AppResult.Success).data.groupName)

        // With the store cleared, the same repository instance goes back to the public list and
        // loses access to the players' section.
        backend.store.clearAll()
        assertEquals(listOf("Общие правила"), groups().map { it.name })
        assertEquals(404, (detail(playersSection) as AppResult.Error).code)
    }
}
