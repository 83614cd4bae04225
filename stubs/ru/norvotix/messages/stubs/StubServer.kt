// The app's replacement server (stubs/, for tests and local runs): a MockWebServer on 127.0.0.1:8080 (the
// app's ServerEnvironment.LOCAL) whose dispatcher parses each request once into a Call and asks the route
// groups in turn. Run alone: main class ru.norvotix.messages.stubs.StubServer [port], until killed.
package ru.norvotix.messages.stubs

import java.net.InetAddress
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class StubServer(val state: StubState = StubState(), verbose: Boolean = true) {
    private val server = MockWebServer()

    val realtime = RealtimeHub(state)

    /** Asked in this order; a later area adds its group here with one line, e.g. ChatRoutes(state, realtime). */
    val routes: List<RouteGroup> = listOf(
        AuthRoutes(state),
        PublicRoutes(state),
        MasterRoutes(state),
        CaseRoutes(state),
        MasterContentRoutes(state),
        MasterMaterialRoutes(state),
        realtime,
        ChatRoutes(state, realtime),
    )

    val port: Int get() = server.port

    /** How many requests reached the server (a test's proof that the app sent nothing). */
    val requestCount: Int get() = server.requestCount

    init {
        state.verbose = verbose
    }

    fun start(port: Int = 8080): StubServer {
        server.dispatcher = StubDispatcher()
        server.start(InetAddress.getByName("127.0.0.1"), port)
        realtime.port = server.port
        state.log("listening on http://127.0.0.1:${server.port}")
        return this
    }

    fun shutdown() {
        realtime.shutdown()
        server.shutdown()
    }

    private inner class StubDispatcher : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val method = request.method ?: "GET"
            val target = request.path ?: "/"
            val response = synchronized(state) {
                try {
                    val call = parse(request, method, target)
                    routes.firstNotNullOfOrNull { it.dispatch(call) }
                        ?: error(404, "Маршрут не найден: $method ${call.path}")
                } catch (e: HttpError) {
                    error(e.status, e.message ?: "Ошибка", e.errors)
                } catch (e: Exception) {
                    e.printStackTrace()
                    error(500, "Ошибка сервера: ${e.message}")
                }
            }
            state.log("$method $target -> ${response.status.substringAfter(' ').substringBefore(' ')}")
            return response
        }

        private fun parse(request: RecordedRequest, method: String, target: String): Call {
            val url = "http://localhost$target".toHttpUrlOrNull()
            val path = (url?.encodedPath ?: target.substringBefore('?')).trim('/')
            val query = url?.let { u -> u.queryParameterNames.associateWith { u.queryParameter(it) ?: "" } } ?: emptyMap()
            val token = request.getHeader("Authorization")
                ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }
                ?.substring(7)?.trim()?.takeIf { it.isNotEmpty() }
            return Call(
                request = request,
                method = method,
                path = path,
                query = query,
                body = request.body.clone().readUtf8(),
                contentType = request.getHeader("Content-Type"),
                token = token,
                user = state.userByToken(token),
                host = request.getHeader("Host") ?: "127.0.0.1:${server.port}",
            )
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toIntOrNull() ?: 8080
            val stub = StubServer().start(port)
            synchronized(stub.state) {
                stub.state.users.values.forEach { println("[stub] user ${it.id}: ${it.email} / ${it.password} roles=${it.roles}") }
            }
            Runtime.getRuntime().addShutdownHook(Thread { stub.shutdown() })
            Thread.currentThread().join()
        }
    }
}
