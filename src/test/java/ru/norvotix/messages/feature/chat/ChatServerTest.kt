/*
 * Runs the player and master chat repositories over HTTP against a StubServer started anew for
 * each test. To switch identity, a test asks the stub state for a token and stores it in the token
 * field. ApiClient reads that field through the lambda passed to init, so later calls go out as
 * the newly signed-in user without initialising the client again. Results are unwrapped with ok(),
 * and the stub's realtime hub is read directly to see which events were published.
 */
package ru.norvotix.messages.feature.chat

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.chat.data.ChatHistory
import ru.norvotix.messages.feature.chat.data.ChatRepository
import ru.norvotix.messages.feature.chat.data.ChatThread
import ru.norvotix.messages.feature.chat.data.PlayerChatRepository
import ru.norvotix.messages.stubs.RealtimeHub
import ru.norvotix.messages.stubs.StubServer

/** The chat repositories against the stub server: paging, who may change a message, read state, publications. */
class ChatServerTest {
    private lateinit var stub: StubServer
    private var token: String? = null
    /**
     * Lazy, so ApiClient's services are read only on first use, after start has called init for
     * this test's server.
     */
    private val player by lazy { PlayerChatRepository(ApiClient.playerMessagesService) }
    private val master by lazy { ChatRepository(ApiClient.messagesService) }

    @Before
    fun start() {
        // start(0) followed by stub.port gives the address the client is pointed at on the next
        // line.
        stub = StubServer(verbose = false).start(0)
        ApiClient.init("http://127.0.0.1:${stub.port}", { token }, false)
    }

    @After
    fun stop() = stub.shutdown()

    private fun signIn(userId: Long) {
        // Issues the token under the state's lock, like every other access to stub.state in these
        // tests.
        token = synchronized(stub.state) { stub.state.issueToken(stub.state.users.getValue(userId)) }
    }

    /**
     * Any result that is not a Success fails the test with the result in its message, instead of a
     * bare cast error.
     */
    private fun <T> AppResult<T>.ok(): T = (this as? AppResult.Success)?.data ?: error("expected success, got $this")

    /**
     * Fails if the signed-in user sees no reception thread or more than one.
     */
    private suspend fun reception(): ChatThread = player.getThreads().ok().single { it.category == "reception" }

    @Test
    fun olderPagesArePrependedAndARefreshOfTheLatestPageKeepsThem() = runBlocking {
        // With a page size of 3, seven messages split into pages m5..m7, m2..m4 and m1, and the
        // assertions below walk through them in that order.
        stub.state.chatPageSize = 3
        signIn(1)
        val id = reception().id
        (1..7).forEach { player.sendMessage(id, "m$it").ok() }
        val latest = player.getThread(id).ok()
        assertEquals(listOf("m5", "m6", "m7"), latest.messages!!.map { it.text })
        val older = player.getThread(id, latest.messagesMeta!!.beforeId).ok()
        // Prepending the older page gives m2..m7. hasMore stays true because m1 has not been
        // loaded yet.
        val merged = ChatHistory.merge(latest, older, prepend = true)
        assertEquals((2..7).map { "m$it" }, merged.messages!!.map { it.text })
        assertTrue(merged.messagesMeta!!.hasMore)
        // sendMessage answers with the latest page. Merging it without prepend adds m8 but keeps
        // the older messages and the merged history's paging meta. The next older request
        // therefore still starts before m2.
        val refreshed = ChatHistory.merge(merged, player.sendMessage(id, "m8").ok())
        assertEquals((2..8).map { "m$it" }, refreshed.messages!!.map { it.text })
        assertEquals(merged.messagesMeta, refreshed.messagesMeta)
        val oldest = player.getThread(id, refreshed.messagesMeta!!.beforeId).ok()
        assertEquals(listOf("m1"), oldest.messages!!.map { it.text })
        assertFalse(oldest.messagesMeta!!.hasMore)
    }

    @Test
    fun onlyTheAuthorOrAMasterChangesAMessageAndEachChangeIsPublished() = runBlocking {
        signIn(1)
        val group = player.createGroup("Ординаторская", listOf(3L)).ok()
        val own = player.sendMessage(group.id, "Привет").ok().messages!!.last()
        signIn(3)
        // User 3 is a member of the group but not the author, so both the edit and the delete are
        // refused with 403.
        assertEquals(403, (player.updateMessage(group.id, own.id, "чужое") as AppResult.Error).code)
        assertEquals(403, (player.deleteMessage(group.id, own.id) as AppResult.Error).code)
        signIn(1)
        assertEquals("Привет!", player.updateMessage(group.id, own.id, "Привет!").ok().changedMessage!!.text)
        // The delete goes through the master repository as user 2 and succeeds on another user's
        // message.
        signIn(2)
        val afterDelete = master.deleteMessage(group.id, own.id).ok()
        assertEquals(own.id, afterDelete.deletedMessageId)
        assertTrue(afterDelete.messages!!.none { it.id == own.id })
        // Keeps only events published on this group's thread channel. Each payload is JSON whose
        // event field names the change, and exactly one created, one updated and one deleted event
        // are expected, in that order.
        val events = stub.realtime.published.filter { it.first == RealtimeHub.threadChannel(group.id) }
            .map { com.google.gson.JsonParser.parseString(it.second).asJsonObject.get("event").asString }
        assertEquals(listOf("message.created", "message.updated", "message.deleted"), events)
    }

    @Test
    fun mastersShareTheReceptionInboxAndReadingItTicksThePlayersMessage() = runBlocking {
        signIn(1)
        val id = reception().id
        player.sendMessage(id, "Вопрос").ok()
        signIn(2)
        // Reads the master's unread count before marking the thread read, so a drop of exactly one
        // can be checked.
        val unread = master.getUnreadCount()
        assertTrue(master.getThreads().ok().single { it.id == id }.hasUnread)
        assertFalse(master.markAsRead(id).ok().hasUnread)
        assertEquals(unread - 1, master.getUnreadCount())
        signIn(1)
        // On the player's side, the single message in the reception thread now has readAt set.
        assertNotNull(player.getThread(id).ok().messages!!.single().readAt)
        // Marking the thread unread as the player brings the player's own unread count to 1.
        assertTrue(player.markAsUnread(id).ok().hasUnread)
        assertEquals(1, player.getUnreadCount())
    }
}
