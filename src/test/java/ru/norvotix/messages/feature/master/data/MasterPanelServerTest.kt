/*
 * Integration tests of the master panel repositories against an in-process StubServer. ApiClient
 * is pointed at that server with a token supplier reading the mutable token field. Tests switch
 * users mid-test by issuing a new token, and user 2 is the default. Each test drives one
 * repository (rules, tags, tasks or references) and reads its result through the ok or error
 * helpers. It then checks the effect through player-side services or the stub state directly.
 */
package ru.norvotix.messages.feature.master.data

import java.util.Date
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.stubs.Material
import ru.norvotix.messages.stubs.StubServer

/** The part-2 repositories against the stub server, signed in as the seeded master. */
class MasterPanelServerTest {
    /**
     * Port 0 lets the server pick a free port, read back through server.port.
     */
    private val server = StubServer(verbose = false).start(0)

    /**
     * Mutable so a test can sign in as another user; the lambda given to ApiClient.init returns
     * its current value whenever called.
     */
    private var token = server.state.issueToken(server.state.users.getValue(2))

    /**
     * JUnit builds a new instance per test, each with its own server and port, so ApiClient is
     * initialised here every time.
     */
    init {
        ApiClient.init("http://127.0.0.1:${server.port}", { token }, false)
    }

    @After
    fun stop() = server.shutdown()

    /**
     * Unwraps a success or fails the test with the whole result in the message.
     */
    private fun <T> AppResult<T>.ok(): T = (this as? AppResult.Success)?.data ?: throw AssertionError("expected success: $this")

    private fun <T> AppResult<T>.error(): AppResult.Error = this as? AppResult.Error ?: throw AssertionError("expected an error: $this")

    @Test
    fun newsMadeInThePanelReachesPlayersAndLeavesWhenBackToDraft() = runBlocking {
        val rules = MasterRulesRepository(ApiClient.masterRulesService)
        // A ready news item published one minute in the past, so players see it at once, with a
        // 64-byte PNG.
        val news = rules.save(
            MasterRulesDraft(
                RuleManagerKind.NEWS, name = "Сбор у входа", content = "<p>В 18:00</p>", status = "ready",
                publishedAt = TaskDates.iso(Date(System.currentTimeMillis() - 60_000)), image = RuleImage("image/png", ByteArray(64) { it.toByte() }),
            ),
            null,
        ).ok()
        // The stored name follows the MIME type: png here and jpg after the JPEG update below.
        assertEquals("rule-image.png", news.image?.name)
        // The first item on page 1 of the public news is the new one.
        assertEquals("Сбор у входа", ApiClient.newsService.getNews(1).body()!!.data.first().title)

        // An image on update goes as a multipart POST with _method=PATCH, carrying only the changed fields.
        val renamed = rules.save(news.rulesDraft(RuleManagerKind.NEWS).copy(name = "Сбор у главного входа", image = RuleImage("image/jpeg", ByteArray(8))), news).ok()
        assertEquals(news.id, renamed.id)
        // content was not part of the update, yet it is kept.
        assertEquals("<p>В 18:00</p>", renamed.content)
        assertEquals("rule-image.jpg", renamed.image?.name)

        rules.save(renamed.rulesDraft(RuleManagerKind.NEWS).copy(status = "review"), renamed).ok()
        // Moving the status from ready to review takes the item out of the public news.
        assertTrue(ApiClient.newsService.getNews(1).body()!!.data.none { it.id == news.id })
    }

    @Test
    fun restrictedRulesOpenToTheirKnowledgeGroupAndRulesGroupsAreNeverDeleted() = runBlocking {
        val rules = MasterRulesRepository(ApiClient.masterRulesService)
        val players = rules.players().ok()
        // Each player choice carries a name label and a subtitle naming the case type.
        assertEquals(listOf("Второй игрок" to "Пациент", "Игрок" to "Врач"), players.map { it.label to it.subtitle })

        // A knowledge group with the last listed player as member; the server generates the slug
        // since none is given.
        val group = rules.save(MasterRulesDraft(RuleManagerKind.KNOWLEDGE, name = "Ночная смена", order = "3", playerIds = setOf(players.last().id)), null).ok()
        assertEquals(1, group.playersCount)
        assertTrue(group.slug!!.isNotBlank())
        // A restricted section in rules group 1 that only members of the new group may read.
        val section = rules.save(
            MasterRulesDraft(RuleManagerKind.SECTIONS, name = "Ночные правила", order = "1", status = "ready", rulesGroupId = 1, accessMode = "restricted", knowledgeIds = setOf(group.id)),
            null,
        ).ok()
        assertEquals(listOf(group.id), section.knowledgeGroupIds)
        // User 1 reads the section with 200 and user 3 gets 403. The token then goes back to user
        // 2 so the repository calls below keep working.
        token = server.state.issueToken(server.state.users.getValue(1))
        assertEquals(200, ApiClient.meService.getRulesDetail(section.id).code())
        token = server.state.issueToken(server.state.users.getValue(3))
        assertEquals(403, ApiClient.meService.getRulesDetail(section.id).code())
        token = server.state.issueToken(server.state.users.getValue(2))

        // Deleting the knowledge group succeeds and unlinks it from the section.
        assertTrue(rules.delete(RuleManagerKind.KNOWLEDGE, group.id) is AppResult.Success)
        assertEquals(emptyList<Long>(), rules.detail(RuleManagerKind.SECTIONS, section.id).ok().knowledgeGroupIds)
        // A rules group delete is answered with 422, and all three groups remain.
        assertEquals(422, rules.delete(RuleManagerKind.GROUPS, 1).error().code)
        assertEquals(3, rules.list(RuleManagerKind.GROUPS).ok().items.size)
    }

    @Test
    fun usedTagIsRefusedAndItsUsageLinksToTheStory() = runBlocking {
        val tags = MasterTagsRepository(ApiClient.masterTagsService)
        // Мистика is a seeded tag used by story 1.
        val mystic = tags.list().ok().first { it.name == "Мистика" }
        val detail = tags.detail(mystic.id).ok()
        assertEquals(listOf(ReferenceTarget.Card(MasterReferenceKind.STORIES, 1)), detail.deletionTarget().connections.map { it.target })
        // Deleting a used tag fails with the server's in-use message.
        assertTrue(tags.delete(mystic.id).error().message.startsWith("Тег используется"))

        // A new unused tag keeps its colour and can be deleted.
        val fresh = tags.save(TagDraft("Свежий", "#22c55e", ""), null).ok()
        assertEquals("#22c55e", fresh.color)
        assertTrue(tags.delete(fresh.id) is AppResult.Success)
        assertTrue(tags.list().ok().none { it.id == fresh.id })
    }

    @Test
    fun tasksGoToMastersWithADeadline() = runBlocking {
        val tasks = MasterTasksRepository(ApiClient.masterTasksService)
        // Only masters are offered as assignees.
        assertEquals(listOf("Мастер"), tasks.assignees().ok().map { it.name })
        val task = tasks.save(MasterTaskDraft(title = "Свет в морге", assignedTo = 2, deadline = "2030-03-01T12:00:00+03:00"), null).ok()
        assertEquals("Мастер", task.assignee?.name)
        // Deadlines are compared as parsed instants, so any server formatting of the same moment
        // passes; 12:00 at +03:00 is 09:00Z.
        assertEquals(TaskDates.parse("2030-03-01T09:00:00Z"), TaskDates.parse(task.deadline!!))
        // The status change is its own call and returns the updated task.
        assertEquals("completed", tasks.status(task.id, TaskStatus.COMPLETED).ok().status)
        // Assigning user 1, who is not a master, is refused with the server's message.
        assertEquals("Исполнителем может быть только мастер.", tasks.save(MasterTaskDraft(title = "Чужая", assignedTo = 1), null).error().message)
    }

    @Test
    fun referencesPageSearchAndKeepUsedCards() = runBlocking {
        val references = MasterReferenceRepository(ApiClient.masterReferenceService)
        // 25 NPCs are added straight into the stub state while holding its lock, giving 26 with
        // the seeded one.
        synchronized(server.state) {
            repeat(25) { i -> server.state.materials += Material("npcs", server.state.nextId("npcs")).also { it.texts["name"] = "Гость $i" } }
        }
        val first = references.list(MasterReferenceKind.NPCS, 1).ok()
        // Pages hold 20 items, and page 1 of 26 points to page 2.
        assertEquals(20 to 2, first.items.size to first.nextPage)
        assertEquals(26, first.total)
        val last = references.list(MasterReferenceKind.NPCS, 2).ok()
        // The last page holds the remaining 6 and has no next page.
        assertEquals(6 to null, last.items.size to last.nextPage)
        // The search text is trimmed and matched regardless of case.
        assertEquals(listOf("Санитар Пётр"), references.list(MasterReferenceKind.NPCS, 1, " санитар ").ok().items.map { it.name })
        assertEquals(listOf("Шёпот"), references.list(MasterReferenceKind.DEMONS, 1, classification = "H2").ok().items.map { it.name })

        val doctor = references.choices(ReferenceRelation.PARTICIPANTS).ok().first { it.type == "doctor" }
        assertEquals("Игрок · Иван Петров · Врач", doctor.label)
        val garden = references.choices(ReferenceRelation.LOCATIONS).ok().first { it.label == "Сад" }
        // UNDISPATCHED runs the coroutine up to its first suspension at once, so it subscribes to
        // changes before save can emit.
        val changed = async(start = CoroutineStart.UNDISPATCHED) { references.changes.first() }
        val draft = ReferenceEditDraft.empty(MasterReferenceKind.STORIES).withText("title", "Прогулка")
            .toggle(ReferenceRelation.PARTICIPANTS, doctor)
            .toggle(ReferenceRelation.LOCATIONS, garden)
            .toggle(ReferenceRelation.TAGS, ReferenceChoice(null, "Прогулки"))
        val story = references.save(draft, null).ok()
        // Saving emits the kind and id of the saved card.
        assertEquals(MasterReferenceKind.STORIES to story.id, changed.await())
        // The participant label read back omits the role part shown in the choice label.
        assertEquals(listOf("Игрок · Иван Петров"), story.participants!!.map { it.label })
        assertEquals(listOf("Прогулки"), story.tags!!.map { it.name })
        // A card read back from the server forms a valid edit draft.
        assertNull(story.editDraft(MasterReferenceKind.STORIES).validationError(story))

        val usedGarden = references.detail(MasterReferenceKind.LOCATIONS, garden.id!!).ok()
        assertEquals(1, usedGarden.usageCount)
        // A location used by the story cannot be deleted, and the error names that story.
        assertTrue(references.delete(MasterReferenceKind.LOCATIONS, garden.id).error().message.contains("Прогулка"))
        val journal = references.choices(ReferenceRelation.ITEMS).ok().first { it.label == "Старый журнал" }
        // An unused item can be deleted.
        assertTrue(references.delete(MasterReferenceKind.ITEMS, journal.id!!) is AppResult.Success)
    }
}
