/*
 * Checks that NewsRepository, built on ApiClient's news service, returns the stub backend's news
 * in pages with their page bounds; each test instance makes its own StubBackend and shuts it down
 * afterwards.
 */
package ru.norvotix.messages.feature.news.data

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.testing.StubBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewsRepositoryTest {
    private val backend = StubBackend()

    @After
    fun tearDown() = backend.shutdown()

    @Test
    fun pagesComeWithTheServersBounds() = runBlocking {
        val repository = NewsRepository(ApiClient.newsService)
        val first = (repository.getNews(1) as AppResult.Success).data
        val second = (repository.getNews(2) as AppResult.Success).data

        // Each list is current page, last page and item count: page 1 of 2 holds 10 items, page 2
        // of 2 the remaining 4.
        assertEquals(listOf(1, 2, 10), listOf(first.currentPage, first.lastPage, first.items.size))
        assertEquals(listOf(2, 2, 4), listOf(second.currentPage, second.lastPage, second.items.size))
        assertEquals("Закрытие сезона", first.items.first().title)
        // 10 plus 4 items with 14 distinct ids means no item is repeated across the two pages.
        assertEquals(14, (first.items + second.items).map { it.id }.distinct().size)
    }
}
