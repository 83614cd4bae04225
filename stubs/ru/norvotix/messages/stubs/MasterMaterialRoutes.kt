// The app's replacement server (stubs/, for tests and local runs): the master panel's materials.
// Tags (api/v1/master/tags, with usage), tasks (api/v1/master/tasks) and their assignees
// (api/v1/master/users), reference cards api/v1/master/{stories|demons|locations|items|npcs} (paged list
// with q and classification, detail with relations and usages, create, PATCH, delete) and the pickers'
// api/v1/master/{tags|locations|items|npcs}/options. A tag, location, item or NPC that a story uses is
// not deleted (409 with the reason); deleting a story or a demon takes its links off. Masters only.
package ru.norvotix.messages.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import okhttp3.mockwebserver.MockResponse

data class StubTag(val id: Long, var name: String, var slug: String, var color: String?, var description: String?)

data class StubTask(
    val id: Long,
    var title: String,
    var description: String?,
    var status: String,
    var priority: String,
    var assignedTo: Long?,
    var deadline: Instant?,
    val createdAt: Instant,
    var updatedAt: Instant,
)

/** A story's participant: a player's role in the slot type ("doctor", "patient_n1".."patient_n3"). */
data class Participant(val id: Long, val playerId: Long, val role: PlayerRole, val type: String)

/** A reference card; kind is its collection ("stories", "demons", "locations", "items", "npcs"). */
class Material(val kind: String, val id: Long) {
    val texts = linkedMapOf<String, String?>()
    var presentAtGame: Boolean? = null
    val tagIds = mutableListOf<Long>()
    val locationIds = mutableListOf<Long>()
    val itemIds = mutableListOf<Long>()
    val npcIds = mutableListOf<Long>()
    val participants = mutableListOf<Participant>()

    val label: String get() = texts["title"] ?: texts["name"] ?: "#$id"
}

/** Seeds tags, tasks and reference cards (after the players, from seedMasterContent). */
fun seedMaterials(state: StubState) = with(state) {
    fun tag(name: String, color: String?, description: String?) =
        StubTag(nextId("tag"), name, slugOf(name, "tag"), color, description).also { tags += it }
    fun card(kind: String, vararg texts: Pair<String, String?>, present: Boolean? = null) =
        Material(kind, nextId(kind)).also { m ->
            m.texts += texts
            m.presentAtGame = present
            materials += m
        }
    val mystic = tag("Мистика", "#8b5cf6", "Сверхъестественное в сюжете")
    tag("Хирургия", "#ef4444", null)
    tag("Слухи", null, "Разговоры в коридорах")
    val morgue = card("locations", "name" to "Морг", "description" to "Подвал старого корпуса.", present = true)
    card("locations", "name" to "Сад", present = false)
    val key = card("items", "name" to "Ключ от морга", "location_note" to "У санитара", present = true).also { it.locationIds += morgue.id }
    card("items", "name" to "Старый журнал", present = false)
    val orderly = card("npcs", "name" to "Санитар Пётр", "appearance" to "Серый халат.", present = true)
    card("demons", "name" to "Бледная лихорадка", "classification" to "H1", "description" to "Лихорадка без причины.")
    card("demons", "name" to "Шёпот", "classification" to "H2")
    card("stories", "title" to "Ночной обход", "content" to "<p>Обход заканчивается в морге.</p>").also { s ->
        s.tagIds += mystic.id
        s.locationIds += morgue.id
        s.itemIds += key.id
        s.npcIds += orderly.id
        val player = masterPlayers.first()
        s.participants += Participant(nextId("participant"), player.id, player.roles.getValue("doctor"), "doctor")
    }
    val now = startedAt
    tasks += StubTask(nextId("task"), "Подготовить реквизит", "Халаты, ключи, журнал.", "in_progress", "high",
        users.values.first { it.isMaster }.id, now.plus(3, ChronoUnit.DAYS), now.minus(2, ChronoUnit.DAYS), now.minus(1, ChronoUnit.DAYS))
    tasks += StubTask(nextId("task"), "Написать вводную", null, "pending", "medium", null, null, now.minus(1, ChronoUnit.DAYS), now.minus(1, ChronoUnit.DAYS))
}

/** A latin slug of a name (Cyrillic transliterated), or "<fallback>-<n>" when nothing latin is left. */
fun slugOf(name: String, fallback: String): String {
    val map = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя".toList().zip(
        listOf("a", "b", "v", "g", "d", "e", "e", "zh", "z", "i", "y", "k", "l", "m", "n", "o", "p", "r", "s", "t", "u", "f", "h", "ts", "ch", "sh", "sch", "", "y", "", "e", "yu", "ya"),
    ).toMap()
    val slug = name.lowercase().map { map[it] ?: it.toString() }.joinToString("")
        .replace(Regex("[^a-z0-9]+"), "-").trim('-')
    return slug.ifEmpty { "$fallback-${name.hashCode().toUInt()}" }
}

class MasterMaterialRoutes(state: StubState) : RouteGroup(state) {
    init {
        for (c in listOf("tags", "locations", "items", "npcs")) {
            get("api/v1/master/$c/options") { call, _ -> call.requireMaster(); ok(jsonOf("data" to options(c))) }
        }
        get("api/v1/master/tags") { call, _ -> call.requireMaster(); ok(jsonOf("data" to state.tags.sortedBy { it.name.lowercase() }.map { tagJson(it) })) }
        get("api/v1/master/tags/{id}") { call, p -> call.requireMaster(); ok(jsonOf("data" to tagJson(tag(p.long("id"))))) }
        post("api/v1/master/tags") { call, _ -> call.requireMaster(); saveTag(null, call) }
        patch("api/v1/master/tags/{id}") { call, p -> call.requireMaster(); saveTag(tag(p.long("id")), call) }
        delete("api/v1/master/tags/{id}") { call, p -> call.requireMaster(); deleteTag(tag(p.long("id"))) }

        get("api/v1/master/tasks") { call, _ ->
            call.requireMaster()
            ok(jsonOf("data" to state.tasks.sortedWith(compareByDescending<StubTask> { it.createdAt }.thenByDescending { it.id }).map(::taskJson)))
        }
        get("api/v1/master/tasks/{id}") { call, p -> call.requireMaster(); ok(jsonOf("data" to taskJson(task(p.long("id"))))) }
        post("api/v1/master/tasks") { call, _ -> call.requireMaster(); saveTask(null, call) }
        patch("api/v1/master/tasks/{id}") { call, p -> call.requireMaster(); saveTask(task(p.long("id")), call) }
        get("api/v1/master/users") { call, _ -> call.requireMaster(); users(call) }

        for (c in KINDS) {
            get("api/v1/master/$c") { call, _ -> call.requireMaster(); list(c, call) }
            get("api/v1/master/$c/{id}") { call, p -> call.requireMaster(); ok(jsonOf("data" to materialJson(material(c, p.long("id"))))) }
            post("api/v1/master/$c") { call, _ -> call.requireMaster(); saveMaterial(c, null, call) }
            patch("api/v1/master/$c/{id}") { call, p -> call.requireMaster(); saveMaterial(c, material(c, p.long("id")), call) }
            delete("api/v1/master/$c/{id}") { call, p -> call.requireMaster(); deleteMaterial(material(c, p.long("id"))) }
        }
    }

    // --- tags ---

    private fun tag(id: Long) = state.tags.firstOrNull { it.id == id } ?: throw HttpError(404, "Тег не найден.")

    private fun tagJson(t: StubTag): JsonObject {
        val stories = state.materials.filter { it.kind == "stories" && t.id in it.tagIds }
        return jsonOf(
            "id" to t.id, "name" to t.name, "slug" to t.slug, "color" to t.color, "description" to t.description,
            "usage_count" to stories.size, "usages" to usages(stories),
        )
    }

    private fun saveTag(tag: StubTag?, call: Call): MockResponse = Validation().run {
        val name = if (tag == null || call.has("name")) call.string("name")?.trim().also {
            check(!it.isNullOrEmpty(), "name", "Поле «Название» обязательно.")
            check((it?.length ?: 0) <= 255, "name", "Название не длиннее 255 символов.")
            check(state.tags.none { t -> t.name.equals(it, true) && t.id != tag?.id }, "name", "Такой тег уже есть.")
        } else null
        val color = call.string("color")?.trim()?.takeIf { it.isNotEmpty() }
        check(color == null || color.matches(Regex("#[0-9a-fA-F]{6}")), "color", "Цвет должен иметь вид #RRGGBB.")
        throwIfAny()
        val saved = tag ?: StubTag(state.nextId("tag"), name!!, "", null, null).also { state.tags += it }
        name?.let { saved.name = it; saved.slug = slugOf(it, "tag") }
        if (call.has("color")) saved.color = color
        if (call.has("description")) saved.description = call.string("description")
        json(if (tag == null) 201 else 200, jsonOf("data" to tagJson(saved)))
    }

    private fun deleteTag(tag: StubTag): MockResponse {
        val used = state.materials.count { it.kind == "stories" && tag.id in it.tagIds }
        if (used > 0) throw HttpError(409, "Тег используется (сюжетов: $used). Сначала снимите его в связанных ролях и сюжетах.")
        state.tags.remove(tag)
        return MockResponse().setResponseCode(204)
    }

    // --- tasks ---

    private fun task(id: Long) = state.tasks.firstOrNull { it.id == id } ?: throw HttpError(404, "Задача не найдена.")

    private fun taskJson(t: StubTask) = jsonOf(
        "id" to t.id, "title" to t.title, "description" to t.description, "status" to t.status, "priority" to t.priority,
        "assigned_to" to t.assignedTo,
        "assignee" to t.assignedTo?.let { state.users[it] }?.let { jsonOf("id" to it.id, "name" to it.name, "email" to it.email) },
        "deadline" to StubState.iso(t.deadline),
        "createdAt" to StubState.iso(t.createdAt), "updatedAt" to StubState.iso(t.updatedAt),
    )

    private fun saveTask(task: StubTask?, call: Call): MockResponse = Validation().run {
        val title = if (task == null || call.has("title")) call.string("title")?.trim().also {
            check(!it.isNullOrEmpty(), "title", "Поле «Название» обязательно.")
            check((it?.length ?: 0) <= 255, "title", "Название не длиннее 255 символов.")
        } else null
        val status = call.string("status")
        check(status == null || status in TASK_STATUSES, "status", "Неизвестный статус задачи.")
        val priority = call.string("priority")
        check(priority == null || priority in TASK_PRIORITIES, "priority", "Неизвестный приоритет задачи.")
        val assignee = call.string("assigned_to")?.toLongOrNull()
        check(call.string("assigned_to") == null || assignee?.let { state.users[it] }?.isMaster == true, "assigned_to", "Исполнителем может быть только мастер.")
        val deadline = call.string("deadline")?.let {
            try { OffsetDateTime.parse(it).toInstant() } catch (e: Exception) { fail("deadline", "Укажите корректный срок."); null }
        }
        throwIfAny()
        val now = StubState.now()
        val saved = task ?: StubTask(state.nextId("task"), title!!, null, "pending", "medium", null, null, now, now).also { state.tasks += it }
        title?.let { saved.title = it }
        if (call.has("description")) saved.description = call.string("description")
        status?.let { saved.status = it }
        priority?.let { saved.priority = it }
        if (call.has("assigned_to")) saved.assignedTo = assignee
        if (call.has("deadline")) saved.deadline = deadline
        saved.updatedAt = now
        json(if (task == null) 201 else 200, jsonOf("data" to taskJson(saved)))
    }

    private fun users(call: Call): MockResponse {
        val role = call.query["role"]?.takeIf { it.isNotEmpty() }
        val sorted = state.users.values.filter { role == null || role in it.roles }.sortedBy { it.name.lowercase() }
        val list = if (call.query["sort"] == "name_desc") sorted.reversed() else sorted
        return ok(paginate(list, call.queryInt("page"), (call.queryInt("per_page") ?: 20).coerceIn(1, 100)) {
            jsonOf("id" to it.id, "name" to it.name, "email" to it.email)
        })
    }

    // --- reference cards ---

    private fun material(kind: String, id: Long) =
        state.materials.firstOrNull { it.kind == kind && it.id == id } ?: throw HttpError(404, "Материал не найден.")

    private fun options(kind: String): List<JsonObject> =
        if (kind == "tags") state.tags.sortedBy { it.name.lowercase() }.map { jsonOf("id" to it.id, "name" to it.name, "title" to null) }
        else state.materials.filter { it.kind == kind }.sortedBy { it.label.lowercase() }.map(::nameJson)

    private fun nameJson(m: Material) = jsonOf("id" to m.id, "name" to m.texts["name"], "title" to m.texts["title"])

    private fun list(kind: String, call: Call): MockResponse {
        val q = call.query["q"]?.trim().orEmpty()
        val classification = call.query["classification"]?.takeIf { kind == "demons" && it.isNotEmpty() }
        val found = state.materials.filter { m ->
            m.kind == kind &&
                (q.isEmpty() || listOfNotNull(m.texts["title"], m.texts["name"], m.texts["description"]).any { it.contains(q, true) }) &&
                (classification == null || m.texts["classification"] == classification)
        }.sortedWith(compareBy<Material> { it.label.lowercase() }.thenBy { it.id })
        return ok(paginate(found, call.queryInt("page"), (call.queryInt("per_page") ?: 20).coerceIn(1, 100), ::materialJson))
    }

    /** The stories that use a card or tag: they are what keeps it from being deleted. */
    private fun usedBy(m: Material): List<Material> = state.materials.filter { s ->
        s.kind == "stories" && when (m.kind) {
            "locations" -> m.id in s.locationIds
            "items" -> m.id in s.itemIds
            "npcs" -> m.id in s.npcIds
            else -> false
        }
    }

    private fun usages(stories: List<Material>) = JsonObject().apply {
        if (stories.isNotEmpty()) add("story", toJson(stories.map {
            jsonOf("id" to it.id, "title" to it.label, "character_role_id" to null, "player_name" to null)
        }))
    }

    private fun materialJson(m: Material): JsonObject = jsonOf("id" to m.id, "name" to null, "title" to null).apply {
        FIELDS.getValue(m.kind).forEach { add(it, toJson(m.texts[it])) }
        if (m.kind in PRESENCE) addProperty("present_at_game", m.presentAtGame)
        fun names(kind: String, ids: List<Long>) = ids.mapNotNull { id -> state.materials.firstOrNull { it.kind == kind && it.id == id } }.map(::nameJson)
        when (m.kind) {
            "stories" -> {
                addProperty("participants_count", m.participants.size)
                add("participants", toJson(m.participants.map { p ->
                    val player = state.masterPlayers.firstOrNull { it.id == p.playerId }
                    jsonOf(
                        "id" to p.id, "label" to listOfNotNull(player?.name, p.role.characterName).joinToString(" · "),
                        "role_id" to p.role.id, "participant_type" to p.type, "character_role_id" to p.role.characterRoleId,
                    )
                }))
                add("tags", toJson(m.tagIds.mapNotNull { id -> state.tags.firstOrNull { it.id == id } }.map { jsonOf("id" to it.id, "name" to it.name, "title" to null) }))
                add("locations", toJson(names("locations", m.locationIds)))
                add("items", toJson(names("items", m.itemIds)))
                add("npcs_list", toJson(names("npcs", m.npcIds)))
            }
            "items" -> add("locations", toJson(names("locations", m.locationIds)))
            "locations" -> add("items", toJson(state.materials.filter { it.kind == "items" && m.id in it.locationIds }.map(::nameJson)))
        }
        if (m.kind in USED) usedBy(m).let {
            add("usages", usages(it))
            addProperty("usage_count", it.size)
        }
    }

    private fun saveMaterial(kind: String, card: Material?, call: Call): MockResponse = Validation().run {
        val creating = card == null
        val texts = linkedMapOf<String, String?>()
        FIELDS.getValue(kind).forEach { key ->
            if (!creating && !call.has(key)) return@forEach
            val value = call.json.get(key)?.takeUnless(JsonElement::isJsonNull)?.let { if (it.isJsonPrimitive) it.asString else null }
            if (key in REQUIRED) check(!value.isNullOrBlank(), key, "Поле $key обязательно.")
            LIMITS[key]?.let { limit -> check((value?.trim()?.length ?: 0) <= limit, key, "Поле $key: максимум $limit символов.") }
            texts[key] = if (key in REQUIRED) value?.trim() else value
        }
        if (kind == "demons" && "classification" in texts) check(texts["classification"] in listOf("H1", "H2", "H3"), "classification", "Классификация: H1, H2 или H3.")
        val present = call.json.get("present_at_game")?.takeUnless(JsonElement::isJsonNull)?.asBoolean
        fun ids(key: String, of: String, objects: Boolean): List<Long>? {
            val array = call.json.get(key) as? JsonArray ?: return null
            val ids = array.mapNotNull { e -> (if (objects) e.asJsonObject.get("id") else e)?.takeUnless(JsonElement::isJsonNull)?.asLong }
            check(ids.size == array.size() && ids.all { id -> state.materials.any { it.kind == of && it.id == id } }, key, "Выберите существующие записи.")
            return ids.distinct()
        }
        var locationIds: List<Long>? = null
        var itemIds: List<Long>? = null
        var npcIds: List<Long>? = null
        var tagEntries: List<Pair<Long?, String?>>? = null
        var participants: List<Pair<String, PlayerRole>>? = null
        if (kind == "stories") {
            locationIds = ids("locations", "locations", true)
            itemIds = ids("items", "items", true)
            npcIds = ids("npc_ids", "npcs", false)
            tagEntries = (call.json.get("tags") as? JsonArray)?.map { e ->
                val o = e.asJsonObject
                val id = o.get("id")?.takeUnless(JsonElement::isJsonNull)?.asLong
                val name = o.get("name")?.takeUnless(JsonElement::isJsonNull)?.asString?.trim()
                check(if (id != null) state.tags.any { it.id == id } else !name.isNullOrEmpty() && name.length <= 255, "tags", "Проверьте теги.")
                id to name
            }
            participants = (call.json.get("participants") as? JsonArray)?.mapNotNull { e ->
                val o = e.asJsonObject
                val type = o.get("participant_type")?.takeUnless(JsonElement::isJsonNull)?.asString.orEmpty()
                val roleId = o.get("role_id")?.takeUnless(JsonElement::isJsonNull)?.asLong
                val role = state.masterPlayers.firstNotNullOfOrNull { p -> p.roles[type]?.takeIf { it.id == roleId } }
                check(role != null, "participants", "Участник должен быть ролью игрока.")
                role?.let { type to it }
            }
        }
        if (kind == "items") locationIds = ids("location_ids", "locations", false)
        throwIfAny()

        val saved = card ?: Material(kind, state.nextId(kind)).also { state.materials += it }
        saved.texts += texts
        if (kind in PRESENCE && call.has("present_at_game")) saved.presentAtGame = present
        else if (kind in PRESENCE && creating) saved.presentAtGame = false
        locationIds?.let { saved.locationIds.clear(); saved.locationIds += it }
        itemIds?.let { saved.itemIds.clear(); saved.itemIds += it }
        npcIds?.let { saved.npcIds.clear(); saved.npcIds += it }
        tagEntries?.let { entries ->
            saved.tagIds.clear()
            saved.tagIds += entries.map { (id, name) ->
                id ?: (state.tags.firstOrNull { it.name.equals(name, true) }
                    ?: StubTag(state.nextId("tag"), name!!, slugOf(name, "tag"), null, null).also { state.tags += it }).id
            }.distinct()
        }
        participants?.let { list ->
            val kept = saved.participants.toList()
            saved.participants.clear()
            list.distinct().forEach { (type, role) ->
                val player = state.masterPlayers.first { p -> p.roles[type] === role }
                saved.participants += kept.firstOrNull { it.role.id == role.id && it.type == type }
                    ?: Participant(state.nextId("participant"), player.id, role, type)
            }
        }
        json(if (creating) 201 else 200, jsonOf("data" to materialJson(saved)))
    }

    private fun deleteMaterial(m: Material): MockResponse {
        val used = usedBy(m)
        if (used.isNotEmpty()) {
            throw HttpError(409, "Материал используется в сюжетах: ${used.joinToString(", ") { it.label }}. Сначала снимите привязки.")
        }
        state.materials.remove(m)
        // Items placed in a deleted location stay, without the location.
        if (m.kind == "locations") state.materials.forEach { it.locationIds.remove(m.id) }
        return MockResponse().setResponseCode(204)
    }

    companion object {
        val KINDS = listOf("stories", "demons", "locations", "items", "npcs")
        val TASK_STATUSES = listOf("pending", "in_progress", "completed", "cancelled", "archived", "deleted")
        val TASK_PRIORITIES = listOf("low", "medium", "high", "critical")
        private val PRESENCE = setOf("locations", "items", "npcs")
        private val USED = setOf("locations", "items", "npcs")
        private val REQUIRED = setOf("title", "name", "classification")
        private val LIMITS = mapOf(
            "title" to 255, "name" to 255, "human_disease" to 255, "chakra" to 255, "sin" to 255, "organ_localization" to 255,
            "induced_disease" to 255, "delivery_responsible" to 255, "ambiance_presence" to 1000,
        )
        val FIELDS = mapOf(
            "stories" to listOf("title", "content", "resources", "npcs"),
            "demons" to listOf(
                "name", "classification", "human_disease", "description", "chakra", "sin", "organ_localization", "induced_disease",
                "disease_description", "disease_symptoms", "roleplay_recommendations", "aspects", "notes",
            ),
            "locations" to listOf("name", "description", "ambiance_description", "ambiance_presence"),
            "items" to listOf("name", "description", "technical_description", "location_note", "delivery_responsible"),
            "npcs" to listOf("name", "description", "appearance"),
        )
    }
}
