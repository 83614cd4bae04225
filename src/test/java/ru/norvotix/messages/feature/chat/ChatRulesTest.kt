/*
 * Checks three chat rules without a server: who may edit or delete a message, how the realtime
 * reducer folds created, updated and deleted events into a message list, and how threads are
 * sorted into message sections by category. The two private builders fill every constructor
 * argument the tests do not vary with fixed values. Each assertion therefore differs only in the
 * sender, viewer, category or moderation flag under test.
 */
package ru.norvotix.messages.feature.chat

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.norvotix.messages.core.realtime.RealtimeMessageEvent
import ru.norvotix.messages.feature.chat.data.ChatMessage
import ru.norvotix.messages.feature.chat.data.ChatThread
import ru.norvotix.messages.feature.chat.data.MessageSection
import ru.norvotix.messages.feature.chat.data.canBeModifiedIn
import ru.norvotix.messages.feature.chat.data.filterThreadsByMessageSection

class ChatRulesTest {
    /**
     * Builds a message that varies only by id, sender and text. The default text "m1", "m2" and so
     * on lets a replaced message be told apart from the one that replaced it.
     */
    private fun message(id: Long, senderId: Long?, text: String = "m$id") =
        ChatMessage(id, null, "A", text, "10:00", null, null, null, senderId)

    /**
     * Builds a thread that varies only by id, category and the canModerateMessages flag.
     */
    private fun thread(id: Long, category: String, moderate: Boolean = false) =
        ChatThread(id, category, "s", false, "t", null, null, null, null, null, null, null, canModerateMessages = moderate)

    @Test
    fun onlyTheAuthorOrAModeratingMasterMayEditOrDelete() {
        val moderated = thread(1, "reception", moderate = true)
        // The cases run in this order. The author may change their own message. A non-author who
        // is not a master is refused even in a moderated thread. A master may change another
        // user's message only where the thread allows moderation. A null sender and a null viewer
        // do not count as a match. Without a thread, nothing may be changed.
        assertTrue(message(1, senderId = 7).canBeModifiedIn(thread(1, "reception"), viewerId = 7, master = false))
        assertFalse(message(1, senderId = 8).canBeModifiedIn(moderated, viewerId = 7, master = false))
        assertTrue(message(1, senderId = 8).canBeModifiedIn(moderated, viewerId = 7, master = true))
        assertFalse(message(1, senderId = 8).canBeModifiedIn(thread(1, "reception"), viewerId = 7, master = true))
        assertFalse(message(1, senderId = null).canBeModifiedIn(thread(1, "reception"), viewerId = null, master = false))
        assertFalse(message(1, senderId = 7).canBeModifiedIn(null, viewerId = 7, master = false))
    }

    @Test
    fun realtimeReducerAppendsInOrderReplacesKnownAndRemovesDeleted() {
        val list = listOf(message(1, 7), message(3, 7))
        // Message 2 joins the list [1, 3] and lands between them, so the result is ordered by id
        // rather than appended at the end.
        val created = ChatMessageListReducer.apply(list, RealtimeMessageEvent.Created(1, message(2, 8)))
        assertEquals(listOf(1L, 2L, 3L), created.map { it.id })
        // A second Created event for an id already in the list leaves the list equal to before, so
        // a duplicate event neither doubles nor overwrites the message.
        assertEquals(created, ChatMessageListReducer.apply(created, RealtimeMessageEvent.Created(1, message(2, 8, "again"))))
        val updated = ChatMessageListReducer.apply(created, RealtimeMessageEvent.Updated(1, message(3, 7, "edited")))
        assertEquals("edited", updated.last().text)
        // An Updated event for an id not in the list (9) is ignored rather than added.
        assertEquals(updated, ChatMessageListReducer.apply(updated, RealtimeMessageEvent.Updated(1, message(9, 7))))
        // Deleted with id 2 removes only that message, leaving 1 and 3.
        assertEquals(listOf(1L, 3L), ChatMessageListReducer.apply(updated, RealtimeMessageEvent.Deleted(1, 2)).map { it.id })
    }

    @Test
    fun sectionsSplitThreadsByCategoryAndAnonymousQuestionsGoToTheMastersClinic() {
        val threads = listOf(thread(1, "reception"), thread(2, "group"), thread(3, "direct"), thread(4, "anonymous_questions"))
        // Without the master flag, the anonymous_questions thread 4 stays out of CLINIC. With the
        // flag, it joins the reception thread there. PERSONAL holds only the direct thread, even
        // for a master.
        assertEquals(listOf(1L), filterThreadsByMessageSection(threads, MessageSection.CLINIC).map { it.id })
        assertEquals(listOf(1L, 4L), filterThreadsByMessageSection(threads, MessageSection.CLINIC, master = true).map { it.id })
        assertEquals(listOf(2L), filterThreadsByMessageSection(threads, MessageSection.GROUPS).map { it.id })
        assertEquals(listOf(3L), filterThreadsByMessageSection(threads, MessageSection.PERSONAL, master = true).map { it.id })
    }
}
