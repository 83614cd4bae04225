// The app's replacement server (stubs/, for tests and local runs): the master panel's rules manager.
// api/v1/master/{news|lore|about|rules-sections|rules-groups|knowledge-groups} (paged list with q/status,
// detail, create, update by PATCH or by multipart POST with _method=PATCH and an image_file, delete), the
// master's player list api/v1/master/players, and the uploaded images. News, lore, about and rules are the
// records the public endpoints read (StubState.news/lore/about/rulesGroups/rulesSections): a record the
// master makes "ready" with a past date is what players see. Masters only.
package ru.norvotix.messages.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.Instant
import java.time.OffsetDateTime
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

data class KnowledgeGroup(
    val id: Long,
    var name: String,
    var slug: String,
    var description: String?,
    var order: Int,
    var isActive: Boolean,
    val playerIds: MutableSet<Long> = linkedSetOf(),
)

/** A role a player plays: the character role (StubState.characterRoles) and the character's name. */
data class PlayerRole(val id: Long, val characterRoleId: Long, var characterName: String)

/** roles: "doctor", "patient_n1", "patient_n2", "patient_n3" → the role of that slot. */
data class MasterPlayer(
    val id: Long,
    val userId: Long,
    var name: String?,
    var roleType: String?,
    val roles: MutableMap<String, PlayerRole> = linkedMapOf(),
)

/** status: draft|progress|review|ready; publishedAt is the date the master set, whatever the status. */
data class RuleExtras(
    var status: String,
    var publishedAt: Instant?,
    var accessMode: String = "public",
    val knowledgeGroupIds: MutableSet<Long> = linkedSetOf(),
    var imageId: Long? = null,
)

class StoredImage(val id: Long, val name: String, val mime: String, val bytes: ByteArray)

/** Seeds the master panel's own records (called from StubState's init, after users and content). */
fun seedMasterContent(state: StubState) = with(state) {
    knowledgeGroups += KnowledgeGroup(nextId("knowledge_group"), "Медперсонал", "staff", "Знают внутренние порядки больницы.", 1, true)
    knowledgeGroups += KnowledgeGroup(nextId("knowledge_group"), "Тайны подвала", "basement", null, 2, false)
    fun player(userId: Long, type: String, slot: String, roleTitle: String, character: String) {
        val role = characterRoles.first { it.title == roleTitle }
        masterPlayers += MasterPlayer(nextId("player"), userId, users.getValue(userId).name, type).also {
            it.roles[slot] = PlayerRole(nextId("player_role"), role.id, character)
        }
    }
    player(1, "doctor", "doctor", "Хирург", "Иван Петров")
    player(3, "patient", "patient_n1", "Пациент терапии", "Анна Смирнова")
    knowledgeGroups[0].playerIds += masterPlayers[0].id
    // One application already in: the second player's, whose participation the masters have noted.
    val applied = StubState.iso(startedAt.minusSeconds(5 * 86_400L))
    cases[3] = jsonOf("id" to nextId("case"), "case_type" to "patient", "player_consent" to true,
        "case" to jsonOf("character_name" to "Анна Смирнова", "desired_role" to "Пациент терапии"), "assigned_role" to null,
        "master_contribution_status" to "Взнос оплачен", "created_at" to applied, "updated_at" to applied)
    seedMaterials(this)
}

class MasterContentRoutes(state: StubState) : RouteGroup(state) {
    init {
        get("api/v1/master/players") { call, _ ->
            call.requireMaster()
            ok(paginate(state.masterPlayers, call.queryInt("page"), call.queryInt("per_page") ?: 20, ::playerJson))
        }
        for (kind in KINDS) {
            val c = kind.path
            get("api/v1/master/$c") { call, _ -> call.requireMaster(); list(kind, call) }
            get("api/v1/master/$c/{id}") { call, p -> call.requireMaster(); ok(jsonOf("data" to record(kind, find(kind, p.long("id")), call.baseUrl))) }
            post("api/v1/master/$c") { call, _ -> call.requireMaster(); save(kind, null, input(call), call.baseUrl) }
            patch("api/v1/master/$c/{id}") { call, p -> call.requireMaster(); save(kind, find(kind, p.long("id")), input(call), call.baseUrl) }
            post("api/v1/master/$c/{id}") { call, p ->
                call.requireMaster()
                val input = input(call)
                if (input.method?.uppercase() != "PATCH") throw HttpError(405, "Метод не поддерживается.")
                save(kind, find(kind, p.long("id")), input, call.baseUrl)
            }
            // The app never deletes a rules group.
            if (kind != Kind.GROUPS) delete("api/v1/master/$c/{id}") { call, p -> call.requireMaster(); remove(kind, find(kind, p.long("id"))) }
        }
        get("storage/master-images/{id}") { _, p ->
            val image = state.ruleImages[p.long("id")] ?: throw HttpError(404, "Изображение не найдено.")
            MockResponse().setResponseCode(200).setHeader("Content-Type", image.mime).setBody(Buffer().write(image.bytes))
        }
    }

    enum class Kind(val path: String) {
        SECTIONS("rules-sections"), GROUPS("rules-groups"), KNOWLEDGE("knowledge-groups"), NEWS("news"), LORE("lore"), ABOUT("about");

        val hasContent get() = this != GROUPS && this != KNOWLEDGE
        val hasOrder get() = this != NEWS && this != ABOUT
    }

    /** The body as JSON, whether sent as JSON or as the app's multipart form (image_file apart). */
    class Input(val json: JsonObject, val image: StoredImage?, val method: String?) {
        fun has(key: String) = json.has(key)
        fun text(key: String): String? = json.get(key)?.takeUnless { it.isJsonNull }?.asString
        fun element(key: String): JsonElement? = json.get(key)?.takeUnless { it.isJsonNull }
    }

    // --- reading the records of a kind ---

    private fun ids(kind: Kind): List<Long> = when (kind) {
        Kind.NEWS -> state.news.sortedWith(compareByDescending<NewsPost> { extras(kind, it.id).publishedAt ?: Instant.MAX }.thenByDescending { it.id }).map { it.id }
        Kind.LORE -> state.lore.sortedWith(compareBy<Article> { it.order }.thenBy { it.id }).map { it.id }
        Kind.ABOUT -> state.about.sortedWith(compareBy<Article> { it.order }.thenBy { it.id }).map { it.id }
        Kind.SECTIONS -> state.rulesSections.sortedWith(
            compareBy<RulesSection> { s -> state.rulesGroups.firstOrNull { it.id == s.groupId }?.order ?: 0 }.thenBy { it.order }.thenBy { it.id },
        ).map { it.id }
        Kind.GROUPS -> state.rulesGroups.sortedWith(compareBy<RulesGroup> { it.order }.thenBy { it.id }).map { it.id }
        Kind.KNOWLEDGE -> state.knowledgeGroups.sortedWith(compareBy<KnowledgeGroup> { it.order }.thenBy { it.id }).map { it.id }
    }

    private fun find(kind: Kind, id: Long): Long =
        id.takeIf { it in ids(kind) } ?: throw HttpError(404, "Запись не найдена.")

    /** Seeded records get their extras from what the public side shows. */
    private fun extras(kind: Kind, id: Long): RuleExtras = state.ruleExtras.getOrPut("${kind.path}:$id") {
        when (kind) {
            Kind.NEWS -> state.news.first { it.id == id }.let { RuleExtras(if (it.publishedAt != null) "ready" else "draft", it.publishedAt) }
            Kind.LORE, Kind.ABOUT -> article(kind, id).let { RuleExtras(if (it.isReady) "ready" else "draft", it.publishedAt) }
            Kind.SECTIONS -> section(id).let { RuleExtras(if (it.status == "published") "ready" else it.status, it.publishedAt) }
            else -> RuleExtras("draft", null)
        }
    }

    private fun article(kind: Kind, id: Long) = (if (kind == Kind.LORE) state.lore else state.about).first { it.id == id }
    private fun section(id: Long) = state.rulesSections.first { it.id == id }
    private fun group(id: Long) = state.rulesGroups.first { it.id == id }
    private fun knowledge(id: Long) = state.knowledgeGroups.first { it.id == id }

    private fun list(kind: Kind, call: Call): MockResponse {
        val q = call.query["q"]?.trim().orEmpty()
        val status = call.query["status"]?.takeIf { it.isNotEmpty() }
        val records = ids(kind).map { record(kind, it, call.baseUrl) }.filter { r ->
            val text = listOf("title", "name", "description", "slug").mapNotNull { r.get(it)?.takeUnless(JsonElement::isJsonNull)?.asString }
            (q.isEmpty() || text.any { it.contains(q, ignoreCase = true) }) &&
                (status == null || r.get("status")?.takeUnless(JsonElement::isJsonNull)?.asString == status ||
                    status == "active" && r.get("is_active")?.asBoolean == true || status == "inactive" && r.get("is_active")?.asBoolean == false)
        }
        return ok(paginate(records, call.queryInt("page"), (call.queryInt("per_page") ?: 20).coerceIn(1, 100)) { it })
    }

    private fun record(kind: Kind, id: Long, base: String): JsonObject {
        val x = extras(kind, id)
        val image = x.imageId?.let { state.ruleImages[it] }?.let {
            jsonOf("id" to it.id, "url" to "$base/storage/master-images/${it.id}", "name" to it.name, "size" to it.bytes.size)
        }
        return when (kind) {
            Kind.NEWS -> state.news.first { it.id == id }.let {
                jsonOf("id" to it.id, "title" to it.title, "description" to it.description, "content" to it.content)
            }
            Kind.LORE, Kind.ABOUT -> article(kind, id).let {
                jsonOf("id" to it.id, "title" to it.title, "description" to it.description, "content" to it.content).apply {
                    if (kind == Kind.LORE) addProperty("order", it.order)
                }
            }
            Kind.SECTIONS -> section(id).let { s ->
                val g = group(s.groupId)
                jsonOf(
                    "id" to s.id, "title" to s.title, "description" to s.description, "content" to s.content, "order" to s.order,
                    "rules_group_id" to g.id, "group" to jsonOf("id" to g.id, "name" to g.name, "order" to g.order),
                    "access_mode" to x.accessMode, "knowledge_group_ids" to x.knowledgeGroupIds.sorted(),
                    "knowledge_groups" to x.knowledgeGroupIds.sorted().map { knowledgeJson(knowledge(it)) },
                )
            }
            Kind.GROUPS -> group(id).let { g ->
                jsonOf("id" to g.id, "name" to g.name, "order" to g.order, "sections_count" to state.rulesSections.count { it.groupId == g.id })
            }
            Kind.KNOWLEDGE -> knowledge(id).let { k ->
                knowledgeJson(k).apply {
                    addProperty("slug", k.slug)
                    add("player_ids", toJson(k.playerIds.sorted()))
                    add("players", toJson(k.playerIds.sorted().map { pid -> jsonOf("id" to pid, "name" to playerName(pid)) }))
                    addProperty("players_count", k.playerIds.size)
                    addProperty("rules_sections_count", state.ruleExtras.entries.count { (key, e) -> key.startsWith("rules-sections:") && k.id in e.knowledgeGroupIds })
                }
            }
        }.apply {
            if (kind.hasContent) {
                addProperty("status", x.status)
                addProperty("published_at", StubState.iso(x.publishedAt))
                add("image", image ?: JsonNull.INSTANCE)
            }
        }
    }

    private fun knowledgeJson(k: KnowledgeGroup) =
        jsonOf("id" to k.id, "name" to k.name, "description" to k.description, "order" to k.order, "is_active" to k.isActive)

    private fun playerName(id: Long): String = state.masterPlayers.firstOrNull { it.id == id }?.let { p ->
        p.name?.takeIf { it.isNotBlank() } ?: state.users[p.userId]?.name
    } ?: "Игрок #$id"

    private fun playerJson(p: MasterPlayer): JsonObject {
        fun role(slot: String) = p.roles[slot]?.let { jsonOf("id" to it.id, "full_name" to it.characterName) }
        return jsonOf(
            "id" to p.id, "master_player_name" to p.name,
            "doctor_role" to role("doctor"), "patient_n1_role" to role("patient_n1"),
            "patient_n2_role" to role("patient_n2"), "patient_n3_role" to role("patient_n3"),
            "user" to state.users[p.userId]?.let { jsonOf("id" to it.id, "name" to it.name) },
            "role_type" to p.roleType,
        )
    }

    // --- create and update ---

    private fun input(call: Call): Input {
        val type = call.contentType.orEmpty()
        if (!type.startsWith("multipart/form-data")) return Input(call.json, null, null)
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1) ?: throw HttpError(400, "Нет границы multipart.")
        val fields = linkedMapOf<String, String>()
        var image: StoredImage? = null
        MultipartReader(call.request.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                val file = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                if (file != null) {
                    val bytes = part.body.readByteArray()
                    if (name == "image_file") image = StoredImage(state.nextId("rule_image"), file, part.headers["Content-Type"].orEmpty(), bytes)
                } else {
                    fields[name] = part.body.readUtf8()
                }
            }
        }
        // Back from the form: name[0], name[1] → an array; "" → null (or [] for an array field); "1"/"0" → booleans.
        val json = JsonObject()
        fields.forEach { (name, value) ->
            val base = name.substringBefore('[')
            when {
                name == "_method" -> Unit
                name != base -> (json.get(base) as? JsonArray ?: JsonArray().also { json.add(base, it) }).add(value.toLongOrNull()?.let(::JsonPrimitive) ?: JsonPrimitive(value))
                base in ARRAY_FIELDS -> json.add(base, JsonArray())
                value.isEmpty() -> json.add(base, JsonNull.INSTANCE)
                base in BOOLEAN_FIELDS -> json.addProperty(base, value == "1" || value == "true")
                base in NUMBER_FIELDS -> json.add(base, value.toLongOrNull()?.let(::JsonPrimitive) ?: JsonPrimitive(value))
                else -> json.addProperty(base, value)
            }
        }
        return Input(json, image, fields["_method"])
    }

    private fun save(kind: Kind, id: Long?, input: Input, base: String): MockResponse = Validation().run {
        val creating = id == null
        val nameKey = if (kind.hasContent) "title" else "name"
        val name = if (creating || input.has(nameKey)) input.text(nameKey)?.trim().also {
            check(!it.isNullOrEmpty(), nameKey, "Поле «Название» обязательно.")
            check((it?.length ?: 0) <= 255, nameKey, "Название не длиннее 255 символов.")
        } else null
        val order = if (kind.hasOrder && (creating || input.has("order"))) int(input, "order", this)?.also {
            check(it >= 0, "order", "Порядок не может быть отрицательным.")
        } ?: 0 else null
        val description = if (kind != Kind.GROUPS && input.has("description")) input.text("description") else null
        if (description != null) check(description.length <= (if (kind.hasContent) 1000 else 2000), "description", "Описание слишком длинное.")
        val status = if (kind.hasContent && (creating || input.has("status"))) input.text("status").also {
            check(it in STATUSES, "status", "Выберите редакционный статус.")
        } else null
        val publishedAt = if (kind.hasContent && input.has("published_at")) date(input, "published_at", this) else null
        val image = input.image?.also {
            check(kind.hasContent, "image_file", "Изображение здесь не принимается.")
            check(it.mime in listOf("image/jpeg", "image/png", "image/webp") && it.bytes.isNotEmpty(), "image_file", "Изображение: JPG, PNG или WebP.")
            check(it.bytes.size <= 10 * 1024 * 1024, "image_file", "Изображение должно быть не больше 10 МБ.")
        }
        var groupId: Long? = null
        var knowledgeIds: List<Long>? = null
        var playerIds: List<Long>? = null
        if (kind == Kind.SECTIONS) {
            if (creating || input.has("rules_group_id")) groupId = input.element("rules_group_id")?.asLong.also {
                check(it != null && state.rulesGroups.any { g -> g.id == it }, "rules_group_id", "Выберите существующую группу правил.")
            }
            if (input.has("access_mode")) check(input.text("access_mode") in listOf("public", "restricted"), "access_mode", "Выберите доступ к правилу.")
            if (input.has("knowledge_group_ids")) knowledgeIds = longs(input, "knowledge_group_ids").also { list ->
                check(list.all { k -> state.knowledgeGroups.any { it.id == k } }, "knowledge_group_ids", "Выберите существующие группы знаний.")
            }
            val mode = input.text("access_mode") ?: id?.let { extras(kind, it).accessMode } ?: "public"
            val groups = knowledgeIds ?: id?.let { extras(kind, it).knowledgeGroupIds.toList() }.orEmpty()
            check(mode != "restricted" || groups.isNotEmpty(), "knowledge_group_ids", "Для закрытого правила выберите хотя бы одну группу знаний.")
        }
        var slug: String? = null
        if (kind == Kind.KNOWLEDGE) {
            if (creating || input.has("slug")) slug = input.text("slug")?.trim().orEmpty().also {
                check(it.isEmpty() || it.length <= 255 && it.matches(Regex("[A-Za-z0-9_-]+")), "slug", "Код группы: латинские буквы, цифры, дефисы и подчёркивания.")
                check(it.isEmpty() || state.knowledgeGroups.none { k -> k.slug.equals(it, true) && k.id != id }, "slug", "Такой код группы уже есть.")
            }
            if (input.has("player_ids")) playerIds = longs(input, "player_ids").also { list ->
                check(list.all { p -> state.masterPlayers.any { it.id == p } }, "player_ids", "Выберите существующих игроков.")
            }
        }
        throwIfAny()

        val recordId = id ?: when (kind) {
            Kind.NEWS -> state.nextId("news").also { state.news += NewsPost(it, name!!, null, null, null) }
            Kind.LORE -> state.nextId("lore").also { state.lore += Article(it, name!!, null, null, order!!, false, null) }
            Kind.ABOUT -> state.nextId("about").also { state.about += Article(it, name!!, null, null, 0, false, null) }
            Kind.SECTIONS -> state.nextId("rules_section").also { state.rulesSections += RulesSection(it, groupId!!, name!!, null, null, order!!, "draft", null) }
            Kind.GROUPS -> state.nextId("rules_group").also { state.rulesGroups += RulesGroup(it, name!!, order!!, "players") }
            Kind.KNOWLEDGE -> state.nextId("knowledge_group").also { state.knowledgeGroups += KnowledgeGroup(it, name!!, "", null, order!!, true) }
        }
        val x = extras(kind, recordId)
        if (status != null) x.status = status
        if (input.has("published_at")) x.publishedAt = publishedAt
        if (image != null) {
            x.imageId?.let(state.ruleImages::remove)
            state.ruleImages[image.id] = image
            x.imageId = image.id
        } else if (input.element("image_remove")?.asBoolean == true) {
            x.imageId?.let(state.ruleImages::remove)
            x.imageId = null
        }
        input.text("access_mode")?.let { if (kind == Kind.SECTIONS) x.accessMode = it }
        knowledgeIds?.let { x.knowledgeGroupIds.clear(); x.knowledgeGroupIds += it }
        val shown = x.publishedAt.takeIf { x.status == "ready" }
        when (kind) {
            Kind.NEWS -> state.news.first { it.id == recordId }.apply {
                name?.let { title = it }
                if (input.has("description")) this.description = description
                if (input.has("content")) content = input.text("content")
                this.publishedAt = shown
            }
            Kind.LORE, Kind.ABOUT -> article(kind, recordId).apply {
                name?.let { title = it }
                order?.let { this.order = it }
                if (input.has("description")) this.description = description
                if (input.has("content")) content = input.text("content")
                isReady = x.status == "ready"
                this.publishedAt = shown
            }
            Kind.SECTIONS -> section(recordId).apply {
                name?.let { title = it }
                order?.let { this.order = it }
                groupId?.let { this.groupId = it }
                if (input.has("description")) this.description = description
                if (input.has("content")) content = input.text("content")
                // The public rules show "published" sections.
                this.status = if (x.status == "ready") "published" else x.status
                this.publishedAt = x.publishedAt
            }
            Kind.GROUPS -> group(recordId).apply {
                name?.let { this.name = it }
                order?.let { this.order = it }
            }
            Kind.KNOWLEDGE -> knowledge(recordId).apply {
                name?.let { this.name = it }
                order?.let { this.order = it }
                if (input.has("description")) this.description = description
                slug?.let { this.slug = it.ifEmpty { "group-$recordId" } }
                input.element("is_active")?.let { isActive = it.asBoolean }
                playerIds?.let { this.playerIds.clear(); this.playerIds += it }
            }
        }
        json(if (creating) 201 else 200, jsonOf("data" to record(kind, recordId, base)))
    }

    private fun int(input: Input, key: String, v: Validation): Int? {
        val e = input.element(key)
        val n = e?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()
        v.check(n != null, key, "Порядок должен быть целым числом.")
        return n
    }

    private fun longs(input: Input, key: String): List<Long> =
        (input.element(key) as? JsonArray)?.mapNotNull { it.takeIf(JsonElement::isJsonPrimitive)?.asString?.toLongOrNull() }.orEmpty().distinct()

    private fun date(input: Input, key: String, v: Validation): Instant? {
        val text = input.text(key) ?: return null
        return try {
            OffsetDateTime.parse(text).toInstant()
        } catch (e: Exception) {
            v.fail(key, "Укажите корректную дату публикации."); null
        }
    }

    // --- delete: the record goes; links to it are taken off (sections keep their access mode) ---

    private fun remove(kind: Kind, id: Long): MockResponse {
        state.ruleExtras.remove("${kind.path}:$id")?.imageId?.let(state.ruleImages::remove)
        when (kind) {
            Kind.NEWS -> state.news.removeAll { it.id == id }
            Kind.LORE -> state.lore.removeAll { it.id == id }
            Kind.ABOUT -> state.about.removeAll { it.id == id }
            Kind.SECTIONS -> state.rulesSections.removeAll { it.id == id }
            Kind.GROUPS -> Unit
            Kind.KNOWLEDGE -> {
                state.knowledgeGroups.removeAll { it.id == id }
                state.ruleExtras.values.forEach { it.knowledgeGroupIds.remove(id) }
            }
        }
        return MockResponse().setResponseCode(204)
    }

    companion object {
        val KINDS = Kind.entries
        val STATUSES = listOf("draft", "progress", "review", "ready")
        private val ARRAY_FIELDS = setOf("knowledge_group_ids", "player_ids")
        private val BOOLEAN_FIELDS = setOf("is_active", "image_remove")
        private val NUMBER_FIELDS = setOf("order", "rules_group_id")
    }
}
