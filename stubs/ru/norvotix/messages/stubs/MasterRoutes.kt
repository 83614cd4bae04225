// The app's replacement server (stubs/, for tests and local runs): the master panel, part 1. Cases
// (api/v1/master/cases: list, summary, detail, read mark, assign-doctor/assign-patient, batch assignments) read
// and assign into StubState.cases, so that a role assigned here is the player's "my role"; close roles and their
// working roles (api/v1/master/roles/doctor|patient/{roleId}/{section}, with links), the public role grid CRUD
// (api/v1/master/public-roles), the directory of players and characters, and knowledge groups per player. The
// players (StubState.masterPlayers), knowledge groups, tags and materials a working role links are part 2's
// (MasterContentRoutes, MasterMaterialRoutes, which also answer the lists and options); an assignment keeps the
// player's record in step with the case. Masters only.
package ru.norvotix.messages.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

/**
 * Registers every master route in the init block against the shared StubState, changing its
 * mutable lists and maps in place, and every route calls requireMaster. A working role is one
 * JsonObject kept in state.workingRoles under "section:roleId" and put by reference into a case's
 * assigned_role slot. Saved texts therefore show in each case that holds it, and holders() finds
 * those cases by identity. A read mark stores a snapshot of a case's flattened fields, and the
 * case counts as unread while the current fields differ from it. Assignments and role deletions
 * call syncPlayer, so the player record follows the case.
 */
class MasterRoutes(state: StubState) : RouteGroup(state) {
    init {
        get("api/v1/master/cases") { call, _ -> cases(call) }
        get("api/v1/master/cases/summary") { call, _ ->
            val master = call.requireMaster()
            ok(jsonOf("unread_count" to state.cases.count { (userId, case) -> unread(master, userId, case) }))
        }
        get("api/v1/master/cases/{caseId}") { call, p ->
            val master = call.requireMaster()
            val (userId, case) = case(p.long("caseId"))
            ok(jsonOf("data" to caseDetail(master, userId, case)))
        }
        patch("api/v1/master/cases/{caseId}/read") { call, p ->
            val master = call.requireMaster()
            val (userId, case) = case(p.long("caseId"))
            state.caseReads.getOrPut(master.id) { HashMap() }[caseId(case)] = fields(userId, case)
            message("Анкета отмечена прочитанной.")
        }
        patch("api/v1/master/cases/{caseId}/assign-doctor") { call, p -> assignOne(call, p.long("caseId"), "doctor") }
        patch("api/v1/master/cases/{caseId}/assign-patient") { call, p -> assignOne(call, p.long("caseId"), "patient") }
        patch("api/v1/master/cases/assignments") { call, _ -> assignBatch(call) }

        get("api/v1/master/close-roles") { call, _ ->
            call.requireMaster()
            ok(jsonOf("data" to sortedRoles().map(::roleJson)))
        }
        get("api/v1/master/roles/doctor/{roleId}/doctor") { call, p ->
            call.requireMaster()
            ok(jsonOf("data" to workingRoleJson(role(p.long("roleId"), "doctor"), "doctor")))
        }
        put("api/v1/master/roles/doctor/{roleId}/doctor") { call, p -> saveWorkingRole(call, p.long("roleId"), "doctor") }
        get("api/v1/master/roles/patient/{roleId}/{section}") { call, p ->
            call.requireMaster()
            val section = patientSection(p["section"])
            ok(jsonOf("data" to workingRoleJson(role(p.long("roleId"), "patient"), section)))
        }
        put("api/v1/master/roles/patient/{roleId}/{section}") { call, p ->
            saveWorkingRole(call, p.long("roleId"), patientSection(p["section"]))
        }

        get("api/v1/master/public-roles") { call, _ ->
            call.requireMaster()
            ok(paginate(sortedRoles(), call.queryInt("page"), (call.queryInt("per_page") ?: 100).coerceIn(1, 100), ::roleJson))
        }
        get("api/v1/master/public-roles/{id}") { call, p ->
            call.requireMaster()
            ok(jsonOf("data" to roleJson(role(p.long("id")))))
        }
        post("api/v1/master/public-roles") { call, _ ->
            call.requireMaster()
            val role = CharacterRole(state.nextId("character_role"), "", null, null, null, null, null)
            applyPublicRole(call, role, creating = true)
            state.characterRoles += role
            json(201, jsonOf("data" to roleJson(role)))
        }
        patch("api/v1/master/public-roles/{id}") { call, p ->
            call.requireMaster()
            val role = role(p.long("id"))
            applyPublicRole(call, role, creating = false)
            ok(jsonOf("data" to roleJson(role)))
        }
        delete("api/v1/master/public-roles/{id}") { call, p ->
            call.requireMaster()
            deleteRole(role(p.long("id")))
            message("Роль удалена.")
        }

        get("api/v1/master/directory") { call, _ ->
            call.requireMaster()
            ok(jsonOf("data" to directory()))
        }
        get("api/v1/master/players/{playerId}") { call, p ->
            call.requireMaster()
            ok(jsonOf("data" to knowledgeJson(player(p.long("playerId")))))
        }
        put("api/v1/master/players/{playerId}/knowledge-groups") { call, p -> syncKnowledge(call, p.long("playerId")) }
    }

    // --- cases ---

    private fun caseId(case: JsonObject): Long = case.get("id").asLong

    private fun case(caseId: Long): Pair<Long, JsonObject> =
        state.cases.entries.firstOrNull { caseId(it.value) == caseId }?.toPair() ?: throw HttpError(404, "Анкета не найдена.")

    private fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject

    private fun JsonObject.text(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    /** The role title assigned in a case slot (doctor, patient_h1..h3), read from the working role put there. */
    private fun assignedTitle(case: JsonObject, slot: String): String? =
        case.obj("assigned_role")?.obj(slot)?.get("character_role_id")?.takeIf { it.isJsonPrimitive }?.asLong
            ?.let { id -> state.characterRoles.firstOrNull { it.id == id }?.title }

    /** The master's assignment fields of a case type, each with its case slot. */
    private fun slots(caseType: String): Map<String, String> =
        if (caseType == "doctor") mapOf("assigned_role" to "doctor")
        else mapOf("assigned_h1_disease" to "patient_h1", "assigned_h2_disease" to "patient_h2", "assigned_h3_disease" to "patient_h3")

    private fun caseType(case: JsonObject): String = case.text("case_type") ?: "doctor"

    /** The case body the master reads: the player's application plus the assigned titles. */
    private fun caseBody(case: JsonObject): JsonObject? = case.obj("case")?.deepCopy()?.also { body ->
        slots(caseType(case)).forEach { (field, slot) -> body.addProperty(field, assignedTitle(case, slot)) }
    }

    /** Every field a master may see change, flattened; the pathology flags count under their list. */
    private fun fields(userId: Long, case: JsonObject): Map<String, JsonElement> {
        val result = LinkedHashMap<String, JsonElement>()
        case.entrySet().filter { it.key.startsWith("player_") }.forEach { result[it.key] = it.value }
        val body = caseBody(case) ?: JsonObject()
        body.entrySet().sortedBy { it.key }
            .groupBy({ Regex("^(diseases_h\\d)_(any|none)$").find(it.key)?.groupValues?.get(1) ?: it.key }, { it.value })
            .forEach { (field, values) -> result[field] = values.singleOrNull() ?: JsonArray().apply { values.forEach(::add) } }
        result["master_player_name"] = toJson(masterPlayerName(userId))
        return result
    }

    private fun unread(master: StubUser, userId: Long, case: JsonObject): Boolean =
        state.caseReads[master.id]?.get(caseId(case)) != fields(userId, case)

    /** The name a master knows the player by: the player's record, made when a role is assigned. */
    private fun masterPlayerName(userId: Long): String? = state.masterPlayers.firstOrNull { it.userId == userId }?.name

    private fun caseItem(master: StubUser, userId: Long, case: JsonObject): JsonObject = jsonOf(
        "id" to caseId(case),
        "user" to state.users[userId]?.let { jsonOf("id" to it.id, "name" to it.name, "email" to it.email) },
        "case_type" to caseType(case),
        "master_player_name" to masterPlayerName(userId),
        "has_unread" to unread(master, userId, case),
        "case" to caseBody(case),
        "created_at" to case.get("created_at"),
        "updated_at" to case.get("updated_at"),
    )

    private fun caseDetail(master: StubUser, userId: Long, case: JsonObject): JsonObject {
        val now = fields(userId, case)
        // Highlighted: what changed since this master last read the case; nothing on a first read.
        val seen = state.caseReads[master.id]?.get(caseId(case))
        val changed = if (seen == null) emptyList() else now.keys.filter { now[it] != seen[it] }
        return caseItem(master, userId, case).apply {
            listOf("player_phone", "player_socials", "player_allergies", "player_undesired_people", "player_triggers",
                "player_health_notes", "player_consent").forEach { add(it, case.get(it) ?: JsonNull.INSTANCE) }
            add("master_contribution_status", case.get("master_contribution_status") ?: JsonNull.INSTANCE)
            add("changed_fields", toJson(changed))
        }
    }

    private fun cases(call: Call): MockResponse {
        val master = call.requireMaster()
        val type = call.query["case_type"]?.takeIf { it.isNotEmpty() }
        if (type != null && type != "doctor" && type != "patient") throw HttpError(422, "Неизвестный тип анкеты.")
        val rows = state.cases.entries.filter { type == null || caseType(it.value) == type }
            .sortedBy { caseId(it.value) }
            .let { if (call.query["sort"] == "asc") it else it.reversed() }
        // all=1 answers every case on one page; otherwise 20 a page.
        val perPage = if (call.query["all"] == "1") maxOf(1, rows.size) else 20
        return ok(paginate(rows, call.queryInt("page"), perPage) { (userId, case) -> caseItem(master, userId, case) })
    }

    /** The working role of a catalogue title for one case slot; null title empties the slot. */
    private fun workingRoleForTitle(slot: String, title: String?): JsonObject? {
        title ?: return null
        val type = if (slot == "doctor") "doctor" else "patient"
        val role = state.characterRoles.firstOrNull { it.title == title && it.roleType == type }
            ?: throw HttpError(422, "Роль «$title» отсутствует в каталоге.")
        return workingRole(role.id, slot.replace('_', '-'))
    }

    /** Puts the assignments (case slot → title or null) into the player's case, as "my role" reads it. */
    private fun assign(master: StubUser, userId: Long, case: JsonObject, titles: Map<String, String?>) {
        val caseType = caseType(case)
        val roles = (case.obj("assigned_role")?.takeIf { it.text("type") == caseType } ?: JsonObject())
        roles.addProperty("type", caseType)
        titles.forEach { (slot, title) -> roles.add(slot, workingRoleForTitle(slot, title) ?: JsonNull.INSTANCE) }
        val any = slots(caseType).values.any { roles.obj(it) != null }
        case.add("assigned_role", if (any) roles else JsonNull.INSTANCE)
        case.addProperty("updated_at", StubState.iso(StubState.now()))
        syncPlayer(userId, case)
        // A master's own assignment is no news to them.
        state.caseReads[master.id]?.get(caseId(case))?.let { seen ->
            val now = fields(userId, case)
            state.caseReads.getValue(master.id)[caseId(case)] =
                seen + slots(caseType).keys.plus("master_player_name").filter { it in now }.associateWith { now.getValue(it) }
        }
    }

    /**
     * The player's record follows the roles of the case: made with the first role, its role slots replaced,
     * and deleted with its knowledge groups when the case holds no role (a doctor's role cleared).
     */
    private fun syncPlayer(userId: Long, case: JsonObject) {
        val held = slots(caseType(case)).values.mapNotNull { slot -> case.obj("assigned_role")?.obj(slot)?.let { slot to it } }
        var player = state.masterPlayers.firstOrNull { it.userId == userId }
        if (held.isEmpty()) {
            player?.let { gone ->
                state.masterPlayers.remove(gone)
                state.knowledgeGroups.forEach { it.playerIds.remove(gone.id) }
            }
            return
        }
        if (player == null) {
            player = MasterPlayer(state.nextId("player"), userId, state.users[userId]?.name, caseType(case))
            state.masterPlayers += player
        }
        player.roleType = caseType(case)
        val before = player.roles.toMap()
        player.roles.clear()
        held.forEach { (slot, texts) ->
            val id = texts.get("id").asLong
            player.roles[PLAYER_SLOTS.getValue(slot)] = before.values.firstOrNull { it.id == id }
                ?: PlayerRole(id, texts.get("character_role_id").asLong, characterName(texts))
        }
    }

    private fun characterName(texts: JsonObject): String = (texts.text("character_name") ?: texts.text("full_name")).orEmpty()

    private fun assignOne(call: Call, caseId: Long, type: String): MockResponse {
        val master = call.requireMaster()
        val (userId, case) = case(caseId)
        if (caseType(case) != type) throw HttpError(422, "Тип анкеты не совпадает с назначением.")
        val slots = slots(type)
        val missing = slots.keys.filterNot(call::has)
        if (missing.isNotEmpty()) throw HttpError(422, "Не переданы поля назначения.", missing.associateWith { listOf("Поле обязательно.") })
        assign(master, userId, case, slots.entries.associate { (field, slot) -> slot to call.string(field)?.trim()?.ifEmpty { null } })
        return message(if (type == "doctor") "Роль врача сохранена." else "Патологии сохранены.")
    }

    private fun assignBatch(call: Call): MockResponse {
        val master = call.requireMaster()
        val list = call.json.get("assignments")?.takeIf { it.isJsonArray }?.asJsonArray
            ?: throw HttpError(422, "Нет назначений.", mapOf("assignments" to listOf("Поле обязательно.")))
        if (list.size() == 0 || list.size() > 200) throw HttpError(422, "За один раз можно изменить от 1 до 200 анкет.")
        // Everything is checked before anything is applied: one operation.
        val plans = list.map { element ->
            val item = element.takeIf { it.isJsonObject }?.asJsonObject ?: throw HttpError(422, "Некорректное назначение.")
            val (userId, case) = case(item.get("id")?.asLong ?: throw HttpError(422, "Нет id анкеты."))
            val type = caseType(case)
            if (item.text("case_type") != type) throw HttpError(409, "Тип анкеты #${caseId(case)} изменился. Обновите сводку.")
            val slots = slots(type)
            val changes = item.obj("changes") ?: JsonObject()
            val expected = item.obj("expected") ?: JsonObject()
            if (changes.size() == 0 || changes.keySet().any { it !in slots }) throw HttpError(422, "Некорректные поля назначения анкеты #${caseId(case)}.")
            changes.keySet().forEach { field ->
                val current = assignedTitle(case, slots.getValue(field))
                if (expected.text(field) != current) throw HttpError(409, "Назначение анкеты #${caseId(case)} изменено другим мастером. Обновите сводку.")
                changes.text(field)?.let { workingRoleForTitle(slots.getValue(field), it) }
            }
            Triple(userId, case, changes.keySet().associate { slots.getValue(it) to changes.text(it) })
        }
        plans.forEach { (userId, case, titles) -> assign(master, userId, case, titles) }
        return ok(jsonOf("data" to plans.map { (userId, case, _) -> caseItem(master, userId, case) }))
    }

    // --- roles and working roles ---

    private fun sortedRoles() = state.characterRoles.sortedWith(compareBy({ it.order }, { it.id }))

    private fun role(id: Long, type: String? = null): CharacterRole =
        state.characterRoles.firstOrNull { it.id == id && (type == null || it.roleType == type) } ?: throw HttpError(404, "Роль не найдена.")

    private fun roleJson(r: CharacterRole) = jsonOf(
        "id" to r.id, "title" to r.title, "department" to r.department, "role_type" to r.roleType,
        "role_type_label" to r.roleTypeLabel, "description" to r.description, "content" to r.content,
        "order" to r.order, "is_visible" to r.isPublished,
    )

    private fun patientSection(section: String): String =
        section.takeIf { it in listOf("patient-h1", "patient-h2", "patient-h3") } ?: throw HttpError(404, "Раздел роли не найден.")

    /** The player's texts of a working role, made empty on first need ("my role" reads this very object). */
    private fun workingRole(roleId: Long, section: String): JsonObject = state.workingRoles.getOrPut("$section:$roleId") {
        JsonObject().apply {
            addProperty("id", state.nextId("assigned_role"))
            addProperty("character_role_id", roleId)
            (if (section == "doctor") DOCTOR_TEXT else PATIENT_TEXT).forEach { add(it, JsonNull.INSTANCE) }
        }
    }

    private fun notes(roleId: Long, section: String): JsonObject = state.workingRoleNotes.getOrPut("$section:$roleId") {
        JsonObject().apply {
            MASTER_TEXT.forEach { add(it, JsonNull.INSTANCE) }
            LINKS.forEach { add(it, JsonArray()) }
        }
    }

    /** Cases whose slot holds this working role, with their owners. */
    private fun holders(role: JsonObject): List<Pair<Long, JsonObject>> = state.cases.entries.filter { (_, case) ->
        case.obj("assigned_role")?.entrySet()?.any { it.value === role } == true
    }.map { it.toPair() }

    private fun workingRoleJson(role: CharacterRole, section: String): JsonObject {
        val texts = workingRole(role.id, section)
        return texts.deepCopy().apply {
            notes(role.id, section).entrySet().forEach { (key, value) -> add(key, value.deepCopy()) }
            addProperty("master_player_name", holders(texts).mapNotNull { state.users[it.first]?.name }.joinToString(", ").ifEmpty { null })
        }
    }

    private fun saveWorkingRole(call: Call, roleId: Long, section: String): MockResponse {
        call.requireMaster()
        val role = role(roleId, if (section == "doctor") "doctor" else "patient")
        val texts = if (section == "doctor") DOCTOR_TEXT else PATIENT_TEXT
        Validation().run {
            call.json.keySet().filter { it !in texts && it !in MASTER_TEXT && it !in LINKS }
                .forEach { fail(it, "Поле недоступно для этой роли.") }
            SHORT.filter { call.string(it).orEmpty().length > 255 }.forEach { fail(it, "Не более 255 символов.") }
            LINKS.filter(call::has).forEach { link ->
                val ids = runCatching { call.json.getAsJsonArray(link).map { it.asJsonObject.get("id").asLong } }.getOrNull()
                if (ids == null || ids.any { linkTarget(link, it) == null }) {
                    fail(link, "Выбранная связь не найдена.")
                }
            }
            throwIfAny()
        }
        val player = workingRole(role.id, section)
        val notes = notes(role.id, section)
        call.json.keySet().forEach { key ->
            when (key) {
                in LINKS -> notes.add(key, JsonArray().apply {
                    call.json.getAsJsonArray(key).map { it.asJsonObject.get("id").asLong }.distinct().forEach { id ->
                        add(linkTarget(key, id))
                    }
                })
                in MASTER_TEXT -> notes.addProperty(key, call.string(key)?.trim()?.ifEmpty { null })
                else -> player.addProperty(key, call.string(key)?.trim()?.ifEmpty { null })
            }
        }
        holders(player).forEach { (userId, case) ->
            case.addProperty("updated_at", StubState.iso(StubState.now()))
            state.masterPlayers.firstOrNull { it.userId == userId }?.roles?.values?.filter { it.id == player.get("id").asLong }
                ?.forEach { it.characterName = characterName(player) }
        }
        return ok(jsonOf("data" to workingRoleJson(role, section)))
    }

    /** A tag, story, item or location as a working role lists it, or null when there is none with the id. */
    private fun linkTarget(collection: String, id: Long): JsonObject? =
        if (collection == "tags") state.tags.firstOrNull { it.id == id }?.let { jsonOf("id" to it.id, "name" to it.name) }
        else state.materials.firstOrNull { it.kind == collection && it.id == id }
            ?.let { jsonOf("id" to it.id, "name" to it.texts["name"], "title" to it.texts["title"]) }

    private fun applyPublicRole(call: Call, role: CharacterRole, creating: Boolean) {
        val v = Validation()
        val title = v.required(call, "title", "Название")
        if (title != null) v.check(title.length <= 255, "title", "Название роли: максимум 255 символов.")
        val department = v.required(call, "department", "Отделение")
        if (department != null) v.check(department in DEPARTMENTS, "department", "Выберите отделение из списка.")
        val type = v.required(call, "role_type", "Тип роли")
        if (type != null) v.check(type == "doctor" || type == "patient", "role_type", "Выберите тип: врач или пациент.")
        if (creating || call.has("order")) {
            v.check(call.string("order")?.toIntOrNull()?.takeIf { it >= 0 } != null, "order", "Порядок должен быть целым числом от 0.")
        }
        if (creating || call.has("is_visible")) {
            v.check(call.json.get("is_visible")?.let { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean } == true, "is_visible", "Укажите видимость.")
        }
        v.throwIfAny()
        role.title = title!!
        role.department = department
        if (role.roleType != type) state.workingRoles.keys.filter { it.endsWith(":${role.id}") }.toList().forEach { deleteWorkingRole(it) }
        role.roleType = type
        role.roleTypeLabel = if (type == "doctor") "Врач" else "Пациент"
        if (call.has("description")) role.description = call.string("description")?.trim()?.ifEmpty { null }
        if (call.has("content")) role.content = call.string("content")?.trim()?.ifEmpty { null }
        if (call.has("order")) role.order = call.string("order")!!.toInt()
        if (call.has("is_visible")) role.isPublished = call.json.get("is_visible").asBoolean
    }

    /** A role goes with its working roles, and they leave the cases that held them. */
    private fun deleteRole(role: CharacterRole) {
        state.workingRoles.keys.filter { it.endsWith(":${role.id}") }.toList().forEach { deleteWorkingRole(it) }
        state.characterRoles.remove(role)
    }

    private fun deleteWorkingRole(key: String) {
        val texts = state.workingRoles.remove(key) ?: return
        state.workingRoleNotes.remove(key)
        holders(texts).forEach { (_, case) ->
            val roles = case.obj("assigned_role")!!
            roles.entrySet().filter { it.value === texts }.map { it.key }.forEach { roles.add(it, JsonNull.INSTANCE) }
            if (slots(caseType(case)).values.none { roles.obj(it) != null }) case.add("assigned_role", JsonNull.INSTANCE)
            case.addProperty("updated_at", StubState.iso(StubState.now()))
        }
        state.cases.forEach { (userId, case) -> syncPlayer(userId, case) }
    }

    // --- directory, players, knowledge ---

    private fun player(id: Long): MasterPlayer =
        state.masterPlayers.firstOrNull { it.id == id } ?: throw HttpError(404, "Игрок не найден.")

    /** A player's characters as the directory names them, "section:roleId". */
    private fun characterIds(player: MasterPlayer): List<String> =
        player.roles.map { (slot, role) -> "${SECTIONS.getValue(slot)}:${role.characterRoleId}" }

    private fun directory(): JsonObject {
        val characters = sortedRoles().flatMap { role ->
            val sections = when (role.roleType) {
                "doctor" -> listOf("doctor")
                "patient" -> listOf("patient-h1", "patient-h2", "patient-h3")
                else -> emptyList()
            }
            sections.map { section ->
                val key = "$section:${role.id}"
                val holders = state.masterPlayers.filter { key in characterIds(it) }
                val name = state.workingRoles[key]?.let(::characterName)?.takeIf { it.isNotEmpty() }
                    ?: holders.firstNotNullOfOrNull { p -> p.roles.values.firstOrNull { it.characterRoleId == role.id }?.characterName }
                jsonOf(
                    "id" to key, "role_id" to role.id, "section" to section, "name" to name.orEmpty(),
                    "title" to role.title, "department" to role.department, "player_ids" to holders.map { it.id },
                )
            }
        }
        return jsonOf(
            "players" to state.masterPlayers.mapNotNull { player ->
                val user = state.users[player.userId] ?: return@mapNotNull null
                val case = state.cases[user.id]
                jsonOf(
                    "id" to player.id, "user_id" to user.id, "case_id" to case?.let(::caseId),
                    "name" to (player.name ?: user.name), "account_name" to user.name, "email" to user.email,
                    "phone" to case?.text("player_phone"), "socials" to case?.text("player_socials"),
                    "role_type" to (player.roleType ?: case?.let(::caseType) ?: "doctor"), "character_ids" to characterIds(player),
                )
            },
            "characters" to characters,
        )
    }

    private fun groupJson(g: KnowledgeGroup) =
        jsonOf("id" to g.id, "name" to g.name, "description" to g.description, "order" to g.order, "is_active" to g.isActive)

    private fun knowledgeJson(player: MasterPlayer): JsonObject {
        val groups = state.knowledgeGroups.filter { player.id in it.playerIds }
        return jsonOf("id" to player.id, "knowledge_group_ids" to groups.map { it.id }, "knowledge_groups" to groups.map(::groupJson))
    }

    private fun syncKnowledge(call: Call, playerId: Long): MockResponse {
        call.requireMaster()
        val player = player(playerId)
        val ids = call.json.get("knowledge_group_ids")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asLong }?.toSet()
            ?: throw HttpError(422, "Передайте список групп знаний.", mapOf("knowledge_group_ids" to listOf("Поле обязательно.")))
        val unknown = ids.filter { id -> state.knowledgeGroups.none { it.id == id } }
        if (unknown.isNotEmpty()) throw HttpError(422, "Группа знаний не найдена.", mapOf("knowledge_group_ids" to listOf("Группа знаний не найдена.")))
        state.knowledgeGroups.forEach { if (it.id in ids) it.playerIds += player.id else it.playerIds -= player.id }
        return ok(jsonOf("data" to knowledgeJson(player)))
    }

    private companion object {
        val DOCTOR_TEXT = listOf(
            "character_name", "character_age", "character_story", "desired_play", "character_path",
            "most_valuable_thing", "reason_to_become_doctor", "memorable_successful_treatment",
            "failed_treatment_situation", "treatment_sacrifice", "master_intro",
        )
        val PATIENT_TEXT = listOf(
            "full_name", "age", "biography", "infection_story", "valuable_item", "disease_description", "symptoms",
            "phenomenon_description", "phenomenon_aspects",
        )
        val MASTER_TEXT = listOf("master_technical_info", "master_hooks", "master_story", "master_tags")
        val LINKS = listOf("stories", "items", "locations", "tags")
        /** Case slots and the player record's slots (part 2's names), and the directory's sections. */
        val PLAYER_SLOTS = mapOf("doctor" to "doctor", "patient_h1" to "patient_n1", "patient_h2" to "patient_n2", "patient_h3" to "patient_n3")
        val SECTIONS = mapOf("doctor" to "doctor", "patient_n1" to "patient-h1", "patient_n2" to "patient-h2", "patient_n3" to "patient-h3")
        val SHORT = listOf("character_name", "character_age", "full_name", "age")
        val DEPARTMENTS = listOf(
            "Администрация", "1 лечебное отделение", "2 лечебное отделение", "3 лечебное отделение",
            "4 лечебное отделение", "Диагностическое отделение", "Иные лица",
        )
    }
}
