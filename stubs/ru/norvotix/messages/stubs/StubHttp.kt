// The HTTP plumbing of the app's replacement server (stubs/, for tests and local runs): the parsed request
// (Call), the base class of every area's routes (RouteGroup), and the shared answers: json, message, error
// (Laravel-style {"message", "errors": {field: [..]}}, what the app's ValidationErrorDto reads), paginate.
package ru.norvotix.messages.stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.net.URLDecoder
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

/** Thrown anywhere in a route; the dispatcher answers it with error(status, message, errors). */
class HttpError(val status: Int, message: String, val errors: Map<String, List<String>>? = null) : RuntimeException(message)

/** One request, parsed once by the dispatcher. */
class Call(
    val request: RecordedRequest,
    val method: String,
    /** Without the leading slash and the query: "api/v1/me"; the root is "". */
    val path: String,
    val query: Map<String, String>,
    val body: String,
    val contentType: String?,
    /** The bearer token sent, known or not. */
    val token: String?,
    /** The user of a known bearer token, else null. */
    val user: StubUser?,
    /** Host and port the client used, e.g. "127.0.0.1:8080". */
    val host: String,
) {
    val baseUrl: String get() = "http://$host"

    /** The body as a JSON object (form-urlencoded bodies too); empty for no body; 400 for malformed JSON. */
    val json: JsonObject by lazy {
        when {
            body.isBlank() -> JsonObject()
            contentType?.startsWith("application/x-www-form-urlencoded") == true ->
                JsonObject().also { o -> parseForm(body).forEach { (k, v) -> o.addProperty(k, v) } }
            else -> try {
                JsonParser.parseString(body).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
            } catch (e: Exception) {
                throw HttpError(400, "Некорректный JSON в теле запроса.")
            }
        }
    }

    /** A string field of the body; numbers and booleans come as their text; null if absent or null. */
    fun string(name: String): String? = json.get(name)?.takeIf { it.isJsonPrimitive }?.asString

    fun has(name: String): Boolean = json.has(name)

    fun queryInt(name: String): Int? = query[name]?.toIntOrNull()

    fun requireUser(): StubUser = user ?: throw HttpError(401, "Unauthenticated.")

    fun requireMaster(): StubUser = requireUser().also { if (!it.isMaster) throw HttpError(403, "Доступ только для мастеров.") }

    companion object {
        fun parseForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
            val k = it.substringBefore('=')
            val v = it.substringAfter('=', "")
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
    }
}

class PathParams(private val values: Map<String, String>) {
    operator fun get(name: String): String = values.getValue(name)

    /** A numeric path parameter; a non-number answers 404 like an unknown id. */
    fun long(name: String): Long = values[name]?.toLongOrNull() ?: throw HttpError(404, "Не найдено.")
}

typealias Handler = (call: Call, params: PathParams) -> MockResponse

/**
 * An area's routes. A subclass registers them in init with get/post/put/patch/delete and a path pattern
 * without the leading slash, "{name}" marking a path parameter:
 *     get("api/v1/public/news/{id}") { call, p -> ok(jsonOf("data" to newsJson(p.long("id")))) }
 */
abstract class RouteGroup(protected val state: StubState) {
    private class Route(val method: String, val segments: List<String>, val handler: Handler)

    private val routes = mutableListOf<Route>()

    protected fun route(method: String, pattern: String, handler: Handler) {
        routes += Route(method, pattern.trim('/').split('/'), handler)
    }

    protected fun get(pattern: String, handler: Handler) = route("GET", pattern, handler)
    protected fun post(pattern: String, handler: Handler) = route("POST", pattern, handler)
    protected fun put(pattern: String, handler: Handler) = route("PUT", pattern, handler)
    protected fun patch(pattern: String, handler: Handler) = route("PATCH", pattern, handler)
    protected fun delete(pattern: String, handler: Handler) = route("DELETE", pattern, handler)

    /** The answer of the first route matching method and path, or null when none of this group's does. */
    fun dispatch(call: Call): MockResponse? {
        val parts = call.path.split('/')
        for (r in routes) {
            if (r.method != call.method || r.segments.size != parts.size) continue
            val params = HashMap<String, String>()
            val matches = r.segments.indices.all { i ->
                val s = r.segments[i]
                if (s.startsWith("{") && s.endsWith("}")) { params[s.substring(1, s.length - 1)] = parts[i]; true } else s == parts[i]
            }
            if (matches) return r.handler(call, PathParams(params))
        }
        return null
    }
}

/** Collects field errors the way Laravel answers a failed validation (422). */
class Validation {
    val errors = LinkedHashMap<String, MutableList<String>>()

    fun fail(field: String, message: String) {
        errors.getOrPut(field) { mutableListOf() } += message
    }

    fun check(ok: Boolean, field: String, message: String) {
        if (!ok) fail(field, message)
    }

    /** Checks a required string field and returns it trimmed, or null after recording the error. */
    fun required(call: Call, field: String, label: String): String? {
        val v = call.string(field)?.trim()
        if (v.isNullOrEmpty()) { fail(field, "Поле «$label» обязательно."); return null }
        return v
    }

    fun throwIfAny() {
        if (errors.isEmpty()) return
        val all = errors.values.flatten()
        val more = all.size - 1
        val message = if (more > 0) "${all.first()} (и ещё ошибок: $more)" else all.first()
        throw HttpError(422, message, errors)
    }
}

fun isEmail(v: String): Boolean = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(v)

// --- JSON building ---

/** Turns Kotlin values (null, String, Number, Boolean, List, Map, JsonElement) into JSON. */
fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Char -> JsonPrimitive(value.toString())
    is Map<*, *> -> JsonObject().also { o -> value.forEach { (k, v) -> o.add(k.toString(), toJson(v)) } }
    is Iterable<*> -> JsonArray().also { a -> value.forEach { a.add(toJson(it)) } }
    is Array<*> -> JsonArray().also { a -> value.forEach { a.add(toJson(it)) } }
    else -> gson.toJsonTree(value)
}

fun jsonOf(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject().also { o -> pairs.forEach { (k, v) -> o.add(k, toJson(v)) } }

// --- answers ---

fun json(status: Int, body: Any?): MockResponse = MockResponse()
    .setResponseCode(status)
    .setHeader("Content-Type", "application/json; charset=utf-8")
    .setBody(gson.toJson(toJson(body)))

fun ok(body: Any?): MockResponse = json(200, body)

/** {"message": text} */
fun message(text: String, status: Int = 200): MockResponse = json(status, jsonOf("message" to text))

/** {"message": text} or, with field errors, {"message": text, "errors": {field: [..]}}. */
fun error(status: Int, message: String, errors: Map<String, List<String>>? = null): MockResponse =
    json(status, if (errors == null) jsonOf("message" to message) else jsonOf("message" to message, "errors" to errors))

/**
 * One page of a list as Laravel's paginator answers it: {"data": [..], "meta": {current_page, last_page,
 * per_page, total, from, to}}. A page past the end is empty, with current_page as asked.
 */
fun <T> paginate(items: List<T>, page: Int?, perPage: Int, item: (T) -> Any?): JsonObject {
    val current = (page ?: 1).coerceAtLeast(1)
    val total = items.size
    val lastPage = maxOf(1, (total + perPage - 1) / perPage)
    val from = (current - 1) * perPage
    val slice = if (from < total) items.subList(from, minOf(total, from + perPage)) else emptyList()
    return jsonOf(
        "data" to slice.map(item),
        "meta" to jsonOf(
            "current_page" to current,
            "last_page" to lastPage,
            "per_page" to perPage,
            "total" to total,
            "from" to if (slice.isEmpty()) null else from + 1,
            "to" to if (slice.isEmpty()) null else from + slice.size,
        ),
    )
}

/** The user object U the app reads (AuthUserDto). */
fun userJson(u: StubUser): JsonObject = jsonOf(
    "id" to u.id,
    "name" to u.name,
    "email" to u.email,
    "email_verified_at" to StubState.iso(u.emailVerifiedAt),
    "roles" to u.roles.toList(),
)
