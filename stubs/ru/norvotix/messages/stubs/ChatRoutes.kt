// The app's replacement server (stubs/, for tests and local runs): chat. The same routes under
// api/v1/me/messages (a user's own threads; a master opens any one thread there too) and
// api/v1/master/messages (a master sees every thread): list, summary, contacts, thread with before_id paging,
// read/unread, send, edit, delete, members, groups, and api/v1/me/messages/direct. Threads live in
// StubState.chatThreads; every created, edited or deleted message is also published to hp6.messages.thread.{id}
// through the RealtimeHub. A reception thread is made for each player on first use, like the clinic's front desk
// every player has.
package ru.norvotix.messages.stubs

import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import okhttp3.mockwebserver.MockResponse

/** One thread. category: "reception" (a player and the masters), "direct", "group", "anonymous_questions". */
data class ChatThreadRecord(
    val id: Long,
    val category: String,
    var subject: String,
    /** reception: the player the thread belongs to. */
    val playerId: Long?,
    val ownerId: Long?,
    /** direct and group: the users who take part. */
    val memberIds: MutableList<Long>,
    val messages: MutableList<ChatMessageRecord> = mutableListOf(),
    /** Read key (a user id, or MASTERS for the masters' shared inbox) → last message id read. */
    val readUpTo: HashMap<Long, Long> = HashMap(),
    /** Read keys that marked the thread unread by hand. */
    val markedUnread: MutableSet<Long> = HashSet(),
    val createdAt: Instant = StubState.now(),
)

/** One message; senderId null = anonymous. readAt: when someone on the other side first read it. */
data class ChatMessageRecord(
    val id: Long,
    val senderId: Long?,
    var text: String,
    val createdAt: Instant,
    var updatedAt: Instant,
    var readAt: Instant? = null,
)

class ChatRoutes(state: StubState, private val realtime: RealtimeHub) : RouteGroup(state) {
    /** Who asks, and through which prefix: a master through api/v1/master sees and moderates every thread. */
    private class Viewer(val user: StubUser, val asMaster: Boolean)

    init {
        // Threads made later subscribe their users in addThread, so this source makes none.
        realtime.channelSources += { user ->
            state.chatThreads.values.filter { canSee(it, Viewer(user, user.isMaster)) }.map { RealtimeHub.threadChannel(it.id) }
        }
        for ((prefix, master) in listOf("api/v1/me/messages" to false, "api/v1/master/messages" to true)) {
            fun viewer(call: Call) = Viewer(if (master) call.requireMaster() else call.requireUser(), master)
            // One thread opened through api/v1/me (as a notification opens it): a master acts there as in the master chat.
            fun threadViewer(call: Call) = viewer(call).let { Viewer(it.user, it.user.isMaster) }
            get(prefix) { call, _ ->
                val v = viewer(call)
                ok(jsonOf("data" to visibleThreads(v).sortedByDescending { lastActivity(it) }.map { threadJson(it, v, page = null) }))
            }
            get("$prefix/summary") { call, _ ->
                val v = viewer(call)
                ok(jsonOf("data" to jsonOf("unread_threads_count" to visibleThreads(v).count { hasUnread(it, v) })))
            }
            get("$prefix/contacts") { call, _ -> ok(jsonOf("data" to contactsJson(viewer(call).user))) }
            post("$prefix/groups") { call, _ -> createGroup(call, viewer(call)) }
            get("$prefix/{threadId}") { call, p ->
                val v = threadViewer(call)
                val thread = find(p.long("threadId"), v)
                val before = call.query["before_id"]?.let { it.toLongOrNull() ?: throw HttpError(422, "before_id должен быть числом.") }
                ok(jsonOf("data" to threadJson(thread, v, page = before ?: Long.MAX_VALUE)))
            }
            patch("$prefix/{threadId}/read") { call, p ->
                val v = threadViewer(call)
                val thread = find(p.long("threadId"), v)
                markRead(thread, v)
                ok(jsonOf("data" to threadJson(thread, v)))
            }
            patch("$prefix/{threadId}/unread") { call, p ->
                val v = threadViewer(call)
                val thread = find(p.long("threadId"), v)
                thread.markedUnread += readKey(thread, v)
                ok(jsonOf("data" to threadJson(thread, v)))
            }
            post("$prefix/{threadId}/messages") { call, p -> send(call, threadViewer(call), p.long("threadId")) }
            patch("$prefix/{threadId}/messages/{messageId}") { call, p -> edit(call, threadViewer(call), p.long("threadId"), p.long("messageId")) }
            delete("$prefix/{threadId}/messages/{messageId}") { call, p -> remove(threadViewer(call), p.long("threadId"), p.long("messageId")) }
            post("$prefix/{threadId}/members") { call, p -> addMembers(call, threadViewer(call), p.long("threadId")) }
        }
        post("api/v1/me/messages/direct") { call, _ -> direct(call, Viewer(call.requireUser(), false)) }
    }

    // --- who sees what ---

    /** Makes the reception thread of every player and the masters' anonymous inbox, once each. */
    private fun ensureInboxes() {
        state.users.values.filter { !it.isMaster }.forEach { player ->
            if (state.chatThreads.values.none { it.category == RECEPTION && it.playerId == player.id }) {
                addThread(ChatThreadRecord(state.nextId("thread"), RECEPTION, "Приёмная клиники", player.id, null, mutableListOf()))
            }
        }
        if (state.chatThreads.values.none { it.category == ANONYMOUS }) {
            val inbox = addThread(ChatThreadRecord(state.nextId("thread"), ANONYMOUS, "Анонимные вопросы", null, null, mutableListOf()))
            val at = state.startedAt
            inbox.messages += ChatMessageRecord(state.nextId("message"), null, "Можно ли сменить роль после начала игры?", at, at)
        }
    }

    private fun visibleThreads(v: Viewer): List<ChatThreadRecord> {
        ensureInboxes()
        return state.chatThreads.values.filter { canSee(it, v) }
    }

    private fun canSee(t: ChatThreadRecord, v: Viewer): Boolean =
        v.asMaster || t.playerId == v.user.id || v.user.id in t.memberIds

    private fun find(threadId: Long, v: Viewer): ChatThreadRecord {
        ensureInboxes()
        return state.chatThreads[threadId]?.takeIf { canSee(it, v) } ?: throw HttpError(404, "Диалог не найден.")
    }

    private fun canReply(t: ChatThreadRecord, v: Viewer): Boolean = when (t.category) {
        ANONYMOUS -> false
        RECEPTION -> v.asMaster || t.playerId == v.user.id
        else -> v.user.id in t.memberIds
    }

    private fun canManageMembers(t: ChatThreadRecord, v: Viewer): Boolean =
        t.category == GROUP && (t.ownerId == v.user.id || v.asMaster)

    /** A master's reception and anonymous inbox are read for all masters at once. */
    private fun readKey(t: ChatThreadRecord, v: Viewer): Long =
        if (v.asMaster && (t.category == RECEPTION || t.category == ANONYMOUS)) MASTERS else v.user.id

    /** The read key a message's author reads under, so an author's own messages never count as unread to them. */
    private fun authorKey(t: ChatThreadRecord, m: ChatMessageRecord): Long? {
        val sender = m.senderId?.let { state.users[it] } ?: return null
        return if (sender.isMaster && (t.category == RECEPTION || t.category == ANONYMOUS)) MASTERS else sender.id
    }

    private fun hasUnread(t: ChatThreadRecord, v: Viewer): Boolean {
        val key = readKey(t, v)
        if (key in t.markedUnread) return true
        val readUpTo = t.readUpTo[key] ?: 0L
        return t.messages.any { it.id > readUpTo && authorKey(t, it) != key }
    }

    private fun markRead(t: ChatThreadRecord, v: Viewer) {
        val key = readKey(t, v)
        t.markedUnread -= key
        t.readUpTo[key] = t.messages.maxOfOrNull { it.id } ?: 0L
        val now = StubState.now()
        t.messages.filter { it.readAt == null && authorKey(t, it) != key }.forEach { it.readAt = now }
    }

    private fun lastActivity(t: ChatThreadRecord): Instant = t.messages.maxOfOrNull { it.createdAt } ?: t.createdAt

    private fun addThread(t: ChatThreadRecord): ChatThreadRecord {
        state.chatThreads[t.id] = t
        // Users already connected get the new thread's channel, like a server-side subscription.
        state.users.values.filter { canSee(t, Viewer(it, it.isMaster)) }
            .forEach { realtime.subscribeUser(it.id, RealtimeHub.threadChannel(t.id)) }
        return t
    }

    // --- changes ---

    private fun send(call: Call, v: Viewer, threadId: Long): MockResponse {
        val thread = find(threadId, v)
        if (!canReply(thread, v)) throw HttpError(403, "В этот диалог нельзя писать.")
        val text = messageText(call)
        val now = StubState.now()
        val message = ChatMessageRecord(state.nextId("message"), v.user.id, text, now, now)
        thread.messages += message
        // Writing counts as reading everything before it.
        markRead(thread, v)
        publish("message.created", thread, message)
        return ok(jsonOf("message" to "Сообщение отправлено.", "data" to threadJson(thread, v)))
    }

    private fun edit(call: Call, v: Viewer, threadId: Long, messageId: Long): MockResponse {
        val thread = find(threadId, v)
        val message = modifiable(thread, v, messageId)
        val text = messageText(call)
        message.text = text
        message.updatedAt = StubState.now()
        publish("message.updated", thread, message)
        return ok(jsonOf("message" to "Сообщение изменено.", "data" to threadJson(thread, v).apply { add("changed_message", messageJson(message)) }))
    }

    private fun remove(v: Viewer, threadId: Long, messageId: Long): MockResponse {
        val thread = find(threadId, v)
        val message = modifiable(thread, v, messageId)
        thread.messages -= message
        realtime.publish(RealtimeHub.threadChannel(thread.id), realtime.publication("message.deleted", thread.id, null,
            thread.category, message.senderId, message.id))
        return ok(jsonOf("message" to "Сообщение удалено.", "data" to threadJson(thread, v).apply { addProperty("deleted_message_id", message.id) }))
    }

    /** Own messages; a master through api/v1/master may moderate any. */
    private fun modifiable(thread: ChatThreadRecord, v: Viewer, messageId: Long): ChatMessageRecord {
        val message = thread.messages.firstOrNull { it.id == messageId } ?: throw HttpError(404, "Сообщение не найдено.")
        if (message.senderId != v.user.id && !v.asMaster) throw HttpError(403, "Можно изменять только свои сообщения.")
        return message
    }

    private fun messageText(call: Call): String = Validation().run {
        val text = required(call, "body", "Сообщение")
        if (text != null) check(text.codePointCount(0, text.length) <= MAX_TEXT, "body", "В сообщении может быть не больше $MAX_TEXT символов.")
        throwIfAny()
        text!!
    }

    private fun direct(call: Call, v: Viewer): MockResponse {
        val other = call.string("user_id")?.toLongOrNull()?.let { state.users[it] }
        if (other == null || other.id == v.user.id) {
            val text = "Выберите собеседника."
            throw HttpError(422, text, mapOf("user_id" to listOf(text)))
        }
        val existing = state.chatThreads.values.firstOrNull { it.category == DIRECT && it.memberIds.toSet() == setOf(v.user.id, other.id) }
        val thread = existing ?: addThread(ChatThreadRecord(state.nextId("thread"), DIRECT, "Личный диалог", null, v.user.id,
            mutableListOf(v.user.id, other.id)))
        return json(if (existing == null) 201 else 200, jsonOf("message" to "Диалог открыт.", "data" to threadJson(thread, v)))
    }

    private fun createGroup(call: Call, v: Viewer): MockResponse {
        val (name, ids) = Validation().run {
            val name = required(call, "name", "Название группы")
            if (name != null) check(name.length <= 100, "name", "Название не длиннее 100 символов.")
            val ids = userIds(call)
            throwIfAny()
            name!! to ids
        }
        val thread = addThread(ChatThreadRecord(state.nextId("thread"), GROUP, name, null, v.user.id,
            (listOf(v.user.id) + ids).distinct().toMutableList()))
        return json(201, jsonOf("message" to "Группа создана.", "data" to threadJson(thread, v)))
    }

    private fun addMembers(call: Call, v: Viewer, threadId: Long): MockResponse {
        val thread = find(threadId, v)
        if (!canManageMembers(thread, v)) throw HttpError(403, "Добавлять участников может только создатель группы.")
        val ids = Validation().run { userIds(call).also { throwIfAny() } }
        val added = ids.filter { it !in thread.memberIds }
        thread.memberIds += added
        added.forEach { realtime.subscribeUser(it, RealtimeHub.threadChannel(thread.id)) }
        return ok(jsonOf("message" to "Участники добавлены.", "data" to threadJson(thread, v)))
    }

    /** user_ids: a non-empty array of known user ids. */
    private fun Validation.userIds(call: Call): List<Long> {
        val array = call.json.get("user_ids")?.takeIf { it.isJsonArray }?.asJsonArray
        val ids = array?.mapNotNull { e -> e.takeIf { it.isJsonPrimitive }?.asString?.toLongOrNull() }.orEmpty().distinct()
        check(ids.isNotEmpty(), "user_ids", "Выберите хотя бы одного участника.")
        check(ids.all { it in state.users }, "user_ids", "Выбран неизвестный пользователь.")
        return ids
    }

    private fun publish(event: String, thread: ChatThreadRecord, message: ChatMessageRecord) {
        realtime.publish(RealtimeHub.threadChannel(thread.id),
            realtime.publication(event, thread.id, messageJson(message), thread.category, message.senderId))
    }

    // --- JSON ---

    /**
     * The thread as the viewer sees it. page: null leaves messages out (the list); otherwise the newest
     * chatPageSize messages with an id below page (Long.MAX_VALUE = the latest page).
     */
    private fun threadJson(t: ChatThreadRecord, v: Viewer, page: Long? = Long.MAX_VALUE): JsonObject {
        val last = t.messages.maxByOrNull { it.id }
        val slice = page?.let { before -> t.messages.filter { it.id < before }.sortedBy { it.id }.takeLast(state.chatPageSize) }
        val other = t.memberIds.firstOrNull { it != v.user.id }?.let { state.users[it] }
        val player = t.playerId?.let { state.users[it] }
        val (title, participant) = when (t.category) {
            RECEPTION -> if (v.asMaster) (player?.name ?: "Игрок") to jsonOf("id" to player?.id, "name" to player?.name, "role" to "player", "topic" to t.subject)
                else "Приёмная" to jsonOf("id" to null, "name" to "Приёмная", "role" to "master", "topic" to t.subject)
            // A member sees the other member; a master looking on sees both names.
            DIRECT -> {
                val name = if (v.user.id in t.memberIds) other?.name ?: "Собеседник"
                    else t.memberIds.mapNotNull { state.users[it]?.name }.joinToString(" — ")
                name to jsonOf("id" to other?.id, "name" to name, "role" to other?.let(::gameRole), "topic" to t.subject)
            }
            else -> t.subject to jsonOf("id" to null, "name" to t.subject, "role" to t.category, "topic" to t.subject)
        }
        return jsonOf(
            "id" to t.id,
            "category" to t.category,
            "subject" to t.subject,
            "has_unread" to hasUnread(t, v),
            "menu" to jsonOf(
                "title" to title,
                "subtitle" to if (t.category == GROUP) "Участников: ${t.memberIds.size}" else t.subject,
                "preview" to last?.let { "${authorName(it)}: ${it.text.take(80)}" },
                "meta" to last?.let { META.format(it.createdAt) },
            ),
            "participant" to participant,
            "hint" to when (t.category) {
                RECEPTION -> if (v.asMaster) "Игрок видит ответы всех мастеров как ответы приёмной." else "Сообщения приёмной читают все мастера."
                ANONYMOUS -> "Вопросы приходят без имени автора."
                else -> null
            },
            "last_message_at" to StubState.iso(last?.createdAt),
            "messages" to slice?.map(::messageJson),
            "can_reply" to canReply(t, v),
            "can_manage_members" to canManageMembers(t, v),
            "owner_id" to t.ownerId,
            "members" to t.memberIds.mapNotNull { state.users[it] }.map { jsonOf("id" to it.id, "name" to it.name, "role" to memberRole(it)) },
            "messages_meta" to slice?.let { s ->
                jsonOf("has_more" to t.messages.any { m -> m.id < (s.firstOrNull()?.id ?: page) }, "before_id" to s.firstOrNull()?.id)
            },
            "changed_message" to null,
            "deleted_message_id" to null,
            "can_moderate_messages" to v.asMaster,
        )
    }

    private fun messageJson(m: ChatMessageRecord): JsonObject {
        val sender = m.senderId?.let { state.users[it] }
        return jsonOf(
            "id" to m.id,
            "author" to when { sender == null -> "anonymous"; sender.isMaster -> "master"; else -> "player" },
            "author_name" to authorName(m),
            "text" to m.text,
            "time" to TIME.format(m.createdAt),
            "created_at" to StubState.iso(m.createdAt),
            "updated_at" to StubState.iso(m.updatedAt),
            "read_at" to StubState.iso(m.readAt),
            "sender_id" to m.senderId,
            "sender_role" to sender?.roles?.firstOrNull(),
        )
    }

    private fun authorName(m: ChatMessageRecord): String = m.senderId?.let { state.users[it]?.name } ?: "Аноним"

    /** "doctor" or "patient" from the user's case (an assigned role first), null without a case. */
    private fun gameRole(user: StubUser): String? {
        val case = state.cases[user.id] ?: return null
        val assigned = case.get("assigned_role")?.takeIf { it.isJsonObject }?.asJsonObject
        return (assigned?.get("type") ?: case.get("case_type"))?.takeIf { it.isJsonPrimitive }?.asString
    }

    private fun memberRole(user: StubUser): String =
        if (user.isMaster) "мастер" else when (gameRole(user)) { "doctor" -> "врач"; "patient" -> "пациент"; else -> "игрок" }

    private fun characterName(user: StubUser): String? {
        val case = state.cases[user.id] ?: return null
        fun JsonObject.obj(name: String) = get(name)?.takeIf { it.isJsonObject }?.asJsonObject
        fun JsonObject.str(name: String) = get(name)?.takeIf { it.isJsonPrimitive }?.asString
        val assigned = case.obj("assigned_role")
        return assigned?.obj("doctor")?.str("character_name") ?: assigned?.obj("patient_h1")?.str("full_name")
            ?: case.obj("case")?.str("character_name")
    }

    /** Players other than the viewer who have a game role, split into doctors and patients. */
    private fun contactsJson(viewer: StubUser): JsonObject {
        val contacts = state.users.values.filter { it.id != viewer.id && !it.isMaster }
            .mapNotNull { u -> gameRole(u)?.let { u to it } }
        fun list(role: String) = contacts.filter { it.second == role }.map { (u, r) ->
            val character = characterName(u)
            jsonOf("id" to u.id, "name" to u.name, "email" to u.email, "role" to r, "character_name" to character,
                "label" to if (character.isNullOrBlank()) u.name else "${u.name} ($character)")
        }
        return jsonOf("doctors" to list("doctor"), "patients" to list("patient"))
    }

    companion object {
        const val RECEPTION = "reception"
        const val DIRECT = "direct"
        const val GROUP = "group"
        const val ANONYMOUS = "anonymous_questions"
        /** The read key of the masters' shared inbox (no user has id 0). */
        const val MASTERS = 0L
        const val MAX_TEXT = 5000
        private val ZONE = ZoneId.of("Europe/Moscow")
        private val TIME = DateTimeFormatter.ofPattern("HH:mm").withZone(ZONE)
        private val META = DateTimeFormatter.ofPattern("dd.MM HH:mm").withZone(ZONE)
    }
}
