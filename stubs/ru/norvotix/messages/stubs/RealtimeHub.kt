// The app's replacement server (stubs/, for tests and local runs): realtime. GET api/v1/realtime/centrifugo
// gives a connection token, the WebSocket URL and the user's channels; GET connection/websocket is the
// stand-in Centrifugo speaking centrifuge-java 0.4.1's protobuf protocol (varint-length-delimited Command/Reply
// in binary frames): it checks the token on connect, subscribes the connection server-side to the user's
// channels, pings every 25 s, and publish(channel, json) pushes a publication to every connection on a channel.
package ru.norvotix.messages.stubs

import com.google.gson.JsonObject
import io.github.centrifugal.centrifuge.internal.protocol.Protocol
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.ByteString
import okio.ByteString.Companion.toByteString
import com.google.protobuf.ByteString as ProtoBytes

/**
 * Keeps every open socket in one shared list, and a socket's commands are refused until a connect
 * with a live token sets its user id. Each binary frame may hold several commands, and their
 * replies go back together in one frame. Channels come from channelsFor both at connect and on a
 * subscribe, so a channel added to channelSources later reaches open sockets only through
 * subscribeUser. Each publication's offset counts up per channel from 1.
 */
class RealtimeHub(state: StubState) : RouteGroup(state) {
    /** Set by StubServer.start; used when the request gives no Host. */
    @Volatile var port: Int = 8080

    /**
     * Channels a user gets besides hp6.messages.user.{id} (and hp6.messages.masters for masters). Chat adds
     * its thread channels here: realtime.channelSources += { user -> threadsOf(user).map { threadChannel(it.id) } }.
     * Called with the state lock held.
     */
    val channelSources = CopyOnWriteArrayList<(StubUser) -> List<String>>()

    /** Every publication made, oldest first (channel to JSON text), for tests. */
    val published = CopyOnWriteArrayList<Pair<String, String>>()

    private val connections = CopyOnWriteArrayList<Connection>()
    private val offsets = ConcurrentHashMap<String, Long>()
    private val pinger = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "stub-realtime-ping").apply { isDaemon = true } }

    init {
        get("api/v1/realtime/centrifugo") { call, _ -> connectionConfig(call) }
        get("connection/websocket") { _, _ -> MockResponse().withWebSocketUpgrade(Connection()) }
        pinger.scheduleAtFixedRate({ connections.filter { it.userId != null }.forEach { it.send(Protocol.Reply.getDefaultInstance()) } },
            PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS)
    }

    fun channelsFor(user: StubUser): List<String> = synchronized(state) {
        (listOf(userChannel(user.id)) + (if (user.isMaster) listOf(MASTERS_CHANNEL) else emptyList()) +
            channelSources.flatMap { it(user) }).distinct()
    }

    /** Pushes data as a publication to every connection subscribed to channel; returns how many got it. */
    fun publish(channel: String, data: JsonObject): Int {
        val text = gson.toJson(data)
        published += channel to text
        val pub = Protocol.Publication.newBuilder()
            .setData(ProtoBytes.copyFromUtf8(text))
            .setOffset(offsets.merge(channel, 1L, Long::plus)!!)
        val reply = Protocol.Reply.newBuilder().setPush(Protocol.Push.newBuilder().setChannel(channel).setPub(pub)).build()
        val targets = connections.filter { channel in it.channels }
        targets.forEach { it.send(reply) }
        state.log("realtime publish $channel to ${targets.size} connection(s): $text")
        return targets.size
    }

    /** Subscribes the user's live connections to a channel made after they connected (e.g. a new thread). */
    fun subscribeUser(userId: Long, channel: String) {
        val push = Protocol.Reply.newBuilder()
            .setPush(Protocol.Push.newBuilder().setChannel(channel).setSubscribe(Protocol.Subscribe.getDefaultInstance())).build()
        connections.filter { it.userId == userId && it.channels.add(channel) }.forEach { it.send(push) }
    }

    /** The JSON of a RealtimePublicationDto: {"event", "thread_id", "category", "user_id", "emitted_at", "message_id", "message"}. */
    fun publication(event: String, threadId: Long, message: JsonObject?, category: String? = null, userId: Long? = null,
                    messageId: Long? = null): JsonObject = jsonOf(
        "event" to event,
        "thread_id" to threadId,
        "category" to category,
        "user_id" to userId,
        "emitted_at" to StubState.iso(StubState.now()),
        "message_id" to (messageId ?: message?.get("id")?.takeIf { it.isJsonPrimitive }?.asLong),
        "message" to message,
    )

    fun connectionCount(): Int = connections.count { it.userId != null }

    fun shutdown() {
        pinger.shutdownNow()
        connections.forEach { it.ws?.close(1001, "server shutdown") }
        connections.clear()
    }

    private fun connectionConfig(call: Call): MockResponse {
        val user = call.requireUser()
        val token = RealtimeToken("rt-${state.randomHex(24)}", user.id, StubState.now().plus(1, ChronoUnit.HOURS))
        state.realtimeTokens[token.token] = token
        val host = call.request.getHeader("Host") ?: "127.0.0.1:$port"
        return ok(jsonOf("data" to jsonOf(
            "token" to token.token,
            "expires_at" to StubState.iso(token.expiresAt),
            "websocket_url" to "ws://$host/connection/websocket",
            "channels" to channelsFor(user),
        )))
    }

    /** One WebSocket client. */
    private inner class Connection : WebSocketListener() {
        @Volatile var ws: WebSocket? = null
        @Volatile var userId: Long? = null
        val channels: MutableSet<String> = ConcurrentHashMap.newKeySet()
        private val clientId = UUID.randomUUID().toString()

        override fun onOpen(webSocket: WebSocket, response: Response) {
            ws = webSocket
            connections += this
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val input = ByteArrayInputStream(bytes.toByteArray())
            val replies = mutableListOf<Protocol.Reply>()
            while (input.available() > 0) {
                val command = Protocol.Command.parseDelimitedFrom(input) ?: break
                handle(command)?.let { replies += it }
                if (ws == null) return
            }
            if (replies.isNotEmpty()) send(*replies.toTypedArray())
        }

        /**
         * Centrifugo serves its JSON protocol on text frames as well as protobuf, but this stub
         * closes any socket that sends text.
         */
        override fun onMessage(webSocket: WebSocket, text: String) {
            webSocket.close(3501, "bad request: only the protobuf protocol is served")
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            drop()
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = drop()

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop()

        private fun drop() {
            connections -= this
        }

        fun send(vararg replies: Protocol.Reply) {
            val out = ByteArrayOutputStream()
            replies.forEach { it.writeDelimitedTo(out) }
            ws?.send(out.toByteArray().toByteString())
        }

        /** The reply to one command, or null for none (a pong, a send, a refused connect). */
        private fun handle(c: Protocol.Command): Protocol.Reply? {
            val reply = Protocol.Reply.newBuilder().setId(c.id)
            if (c.hasConnect()) return connect(c, reply)
            val uid = userId
            if (uid == null) {
                ws?.close(3501, "bad request: connect first")
                ws = null
                drop()
                return null
            }
            when {
                c.hasSubscribe() -> {
                    val ch = c.subscribe.channel
                    val user = synchronized(state) { state.users[uid] }
                    when {
                        ch in channels -> reply.setError(err(105, "already subscribed"))
                        user == null || ch !in channelsFor(user) -> reply.setError(err(103, "permission denied"))
                        else -> { channels += ch; reply.setSubscribe(Protocol.SubscribeResult.getDefaultInstance()) }
                    }
                }
                c.hasUnsubscribe() -> { channels -= c.unsubscribe.channel; reply.setUnsubscribe(Protocol.UnsubscribeResult.getDefaultInstance()) }
                c.hasPing() -> reply.setPing(Protocol.PingResult.getDefaultInstance())
                c.hasRefresh() -> {
                    if (validToken(c.refresh.token) != uid) reply.setError(err(109, "token expired"))
                    else reply.setRefresh(Protocol.RefreshResult.newBuilder().setClient(clientId).setVersion(VERSION))
                }
                c.hasSend() || c.id == 0 -> return null
                else -> reply.setError(err(108, "not available"))
            }
            return reply.build()
        }

        private fun connect(c: Protocol.Command, reply: Protocol.Reply.Builder): Protocol.Reply? {
            // Connect and refresh tokens are looked up in StubState.realtimeTokens and valid until
            // their stored expiry, where Centrifugo instead verifies a signed JWT and reads the
            // user and expiry from its claims.
            val uid = validToken(c.connect.token)
            val user = uid?.let { synchronized(state) { state.users[it] } }
            if (user == null) {
                state.log("realtime connect refused: invalid token")
                ws?.close(3500, "invalid token")
                ws = null
                drop()
                return null
            }
            userId = user.id
            channels += channelsFor(user)
            val result = Protocol.ConnectResult.newBuilder()
                .setClient(clientId).setVersion(VERSION).setPing(PING_SECONDS.toInt()).setPong(true)
            channels.forEach { result.putSubs(it, Protocol.SubscribeResult.getDefaultInstance()) }
            state.log("realtime connect user ${user.id}, channels $channels")
            return reply.setConnect(result).build()
        }
    }

    private fun validToken(token: String): Long? = synchronized(state) {
        state.realtimeTokens[token]?.takeIf { it.expiresAt.isAfter(StubState.now()) }?.userId
    }

    private fun err(code: Int, message: String) = Protocol.Error.newBuilder().setCode(code).setMessage(message).build()

    companion object {
        const val MASTERS_CHANNEL = "hp6.messages.masters"
        const val VERSION = "stub"
        const val PING_SECONDS = 25L

        fun userChannel(userId: Long) = "hp6.messages.user.$userId"
        fun threadChannel(threadId: Long) = "hp6.messages.thread.$threadId"
    }
}
